package com.garbebex.sharkey.ble.device.comm.cmd.city;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Stores the 2-byte city code on the band.
 */
public class SetCityCodeCmd extends SharkeyCmd<SetCityCodeResult> {
    private final byte[] cityCode;

    public SetCityCodeCmd(byte[] cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public byte getCmdType() {
        return 32;
    }

    @Override
    protected Class<SetCityCodeResult> getRespClass() {
        return SetCityCodeResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return cityCode;
    }
}
