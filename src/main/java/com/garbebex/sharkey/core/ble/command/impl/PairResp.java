package com.garbebex.sharkey.core.ble.command.impl;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * A pairing report the band sends unasked.
 */
public class PairResp extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 0;
    }
}
