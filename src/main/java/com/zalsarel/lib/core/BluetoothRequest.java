package com.zalsarel.lib.core;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;

import java.util.Arrays;

/**
 * One message from the scale, put together from its 20-byte frames. The 8-byte header is the one
 * BaseAppResponseV2 writes: fe 01, the total length (2 bytes), the command id (2 bytes) and the
 * sequence (2 bytes); the body follows: checksum (2 bytes), sub command (2 bytes), 00, data length,
 * data.
 */
public class BluetoothRequest {

    private byte[] mData;

    public BluetoothRequest(byte[] firstFrame) {
        mData = firstFrame;
    }

    public void appendFrame(byte[] frame) {
        mData = BinaryUtil.combineArrays(mData, frame);
    }

    public boolean hasMoreFrame() {
        return mData.length < getContentLength();
    }

    public int getContentLength() {
        return mData.length < 4 ? Integer.MAX_VALUE : ((mData[2] & 0xff) << 8) | (mData[3] & 0xff);
    }

    public int getCommandIdInt() {
        return mData.length < 6 ? 0 : ((mData[4] & 0xff) << 8) | (mData[5] & 0xff);
    }

    public byte[] getContentBody() {
        return Arrays.copyOfRange(mData, Math.min(8, mData.length), mData.length);
    }

    public int getSubCommandFromBodyInt() {
        byte[] body = getContentBody();
        return body.length < 4 ? 0 : ((body[2] & 0xff) << 8) | (body[3] & 0xff);
    }

    @Override
    public String toString() {
        return "BluetoothRequest[" + BinaryUtil.byteArrayToString(mData) + "]";
    }
}
