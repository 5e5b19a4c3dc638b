package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * The band set its clock.
 */
public class SetTimeResult extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 6;
    }
}
