package com.garbebex.sharkey.command;

/**
 * Receives the body of a command's response.
 */
public interface ExtCallback {
    void onExtData(byte[] data);
}
