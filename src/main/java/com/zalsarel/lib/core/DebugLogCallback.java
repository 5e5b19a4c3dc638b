package com.zalsarel.lib.core;

/**
 * Receives every log line of a GATT session, on the main thread.
 */
public interface DebugLogCallback {

    void onConenctionMessage(String message);
}
