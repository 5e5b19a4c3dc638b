package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Asks the band for its battery level.
 */
public class ElecQueryCmd extends SharkeyCmd<ElecQueryResult> {
    @Override
    public byte getCmdType() {
        return 3;
    }

    @Override
    protected Class<ElecQueryResult> getRespClass() {
        return ElecQueryResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return new byte[0];
    }
}
