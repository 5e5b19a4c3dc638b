package com.zalsarel.lib.core.response;

/**
 * Orders the scale back to its factory settings; no payload.
 */
public class ScaleResetResponse extends BaseAppResponseV2 {

    public ScaleResetResponse() {
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x40, (byte) 0x00 };
    }
}
