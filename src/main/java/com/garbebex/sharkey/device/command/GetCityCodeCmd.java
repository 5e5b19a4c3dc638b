package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Asks the band for the city code it stores.
 */
public class GetCityCodeCmd extends SharkeyCmd<GetCityCodeResult> {
    @Override
    public byte getCmdType() {
        return 32;
    }

    @Override
    protected Class<GetCityCodeResult> getRespClass() {
        return GetCityCodeResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return new byte[0];
    }
}
