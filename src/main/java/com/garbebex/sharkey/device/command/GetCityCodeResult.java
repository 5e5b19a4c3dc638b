package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;
import com.garbebex.sharkey.utils.ByteUtils2;

/**
 * The 2-byte city code, as hex.
 */
public class GetCityCodeResult extends SharkeyResp {
    private String cityCode;

    @Override
    public void parseBody(byte[] data) {
        cityCode = ByteUtils2.bytesToHex(data);
    }

    @Override
    public byte getPairId() {
        return 32;
    }

    public String getCityCode() {
        return cityCode;
    }
}
