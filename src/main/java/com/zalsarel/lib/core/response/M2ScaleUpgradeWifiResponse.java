package com.zalsarel.lib.core.response;

/**
 * Orders an M2 scale to upgrade its wifi module; no payload.
 */
public class M2ScaleUpgradeWifiResponse extends BaseAppResponseV2 {

    public M2ScaleUpgradeWifiResponse() {
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x93, (byte) 0x00 };
    }
}
