package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * The band shows the SMS; sent unasked, it carries the reply the user picked on the band.
 */
public class SmsReminderResult extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 23;
    }
}
