package com.garbebex.sharkey.core.ble.command.impl.ext;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * An extension report the band sends unasked.
 */
public class ExtResp extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 127;
    }
}
