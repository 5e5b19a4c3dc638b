package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The band's answer to a pairing request: the body's first byte is 0 when it was accepted.
 */
public class DeviceNameResp extends SharkeyResp {
    private boolean success;

    @Override
    public void parseBody(byte[] data) {
        success = ArrayUtils.isNotEmpty(data) && data[0] == 0x00;
    }

    @Override
    public byte getPairId() {
        return 22;
    }

    public boolean isSuccess() {
        return success;
    }
}
