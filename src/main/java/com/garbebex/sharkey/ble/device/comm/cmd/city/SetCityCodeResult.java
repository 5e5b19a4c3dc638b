package com.garbebex.sharkey.ble.device.comm.cmd.city;

import com.garbebex.sharkey.command.SharkeyResp;

public class SetCityCodeResult extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 32;
    }
}
