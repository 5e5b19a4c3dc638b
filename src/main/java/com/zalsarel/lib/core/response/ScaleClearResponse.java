package com.zalsarel.lib.core.response;

/**
 * Clears the scale (sets it to zero); the one payload byte turns automatic zeroing on (1) or off (0).
 */
public class ScaleClearResponse extends BaseAppResponseV2 {

    private boolean mAutoZero;

    public ScaleClearResponse(boolean autoZero) {
        mAutoZero = autoZero;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { (byte) (mAutoZero ? 1 : 0) };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x50, (byte) 0x00 };
    }
}
