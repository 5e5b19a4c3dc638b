package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * The band took its new name.
 */
public class ChangeDeviceNameResp extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 27;
    }
}
