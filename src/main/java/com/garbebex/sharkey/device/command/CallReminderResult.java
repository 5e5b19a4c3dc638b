package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * The band shows the incoming call.
 */
public class CallReminderResult extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 1;
    }
}
