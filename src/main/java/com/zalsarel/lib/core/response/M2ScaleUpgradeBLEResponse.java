package com.zalsarel.lib.core.response;

/**
 * Orders an M2 scale to upgrade its BLE module; no payload.
 */
public class M2ScaleUpgradeBLEResponse extends BaseAppResponseV2 {

    public M2ScaleUpgradeBLEResponse() {
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x94, (byte) 0x00 };
    }
}
