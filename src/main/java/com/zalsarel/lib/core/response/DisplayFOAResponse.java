package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;

/**
 * Orders the display to upgrade; payload: the hardware version byte, then the software version bytes.
 */
public class DisplayFOAResponse extends BaseAppResponseV2 {

    private int mHwVersion;
    private byte[] mSwVersion;

    public DisplayFOAResponse(int hwVersion, byte[] swVersion) {
        mHwVersion = hwVersion;
        mSwVersion = swVersion == null ? new byte[0] : swVersion;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return BinaryUtil.combineArrays(new byte[] { (byte) mHwVersion }, mSwVersion);
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x61, (byte) 0x00 };
    }
}
