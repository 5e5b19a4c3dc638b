package com.garbebex.sharkey.core.ble.command.impl.sport;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * A sport report the band sends unasked.
 */
public class SportResp extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 119;
    }
}
