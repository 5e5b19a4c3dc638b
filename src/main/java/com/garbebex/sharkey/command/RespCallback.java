package com.garbebex.sharkey.command;

/**
 * Called once when a command completes; resp is null when it failed.
 */
public interface RespCallback {
    void onResponse(SharkeyResp resp);
}
