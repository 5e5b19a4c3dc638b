package com.zalsarel.lib.core.response;

/**
 * Orders the scale to upgrade its hardware image; payload: low (boot) then high (image) version byte.
 */
public class ForceUpdateResponse extends BaseAppResponseV2 {

    private byte mLow;
    private byte mHigh;

    public ForceUpdateResponse(byte low, byte high) {
        mLow = low;
        mHigh = high;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { mLow, mHigh };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x62, (byte) 0x00 };
    }
}
