package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The battery level in percent, the body's first byte.
 */
public class ElecQueryResult extends SharkeyResp {
    private int elecQuantity = -1;

    @Override
    public void parseBody(byte[] data) {
        if (ArrayUtils.isNotEmpty(data)) {
            elecQuantity = data[0] & 0xff;
        }
    }

    @Override
    public byte getPairId() {
        return 3;
    }

    public int getElecQuantity() {
        return elecQuantity;
    }
}
