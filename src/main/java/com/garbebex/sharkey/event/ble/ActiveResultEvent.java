package com.garbebex.sharkey.event.ble;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * A frame from the device that answers no waiting command.
 */
public class ActiveResultEvent {
    private final SharkeyResp resp;

    public ActiveResultEvent(SharkeyResp resp) {
        this.resp = resp;
    }

    public SharkeyResp getResp() {
        return resp;
    }
}
