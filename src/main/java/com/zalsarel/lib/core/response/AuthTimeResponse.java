package com.zalsarel.lib.core.response;

import java.nio.ByteBuffer;

/**
 * The reply to the scale's first package (10001): the phone's UTC time in seconds, 4 bytes.
 */
public class AuthTimeResponse extends BaseAppResponseV2 {

    public AuthTimeResponse() {
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000)).array();
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x00, (byte) 0x01 };
    }
}
