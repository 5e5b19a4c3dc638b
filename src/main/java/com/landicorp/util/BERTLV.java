package com.landicorp.util;

/**
 * One BER-TLV element: tag, length and value bytes.
 */
public class BERTLV {
    private byte[] tag;
    private byte[] value;

    public BERTLV(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getValueBytes() {
        return value;
    }

    public int getTLVLength() {
        return value.length;
    }

    public byte[] toBERTLVByteArray() {
        byte[] len = TlvUtils.encodeLength(value.length);
        byte[] out = new byte[tag.length + len.length + value.length];
        System.arraycopy(tag, 0, out, 0, tag.length);
        System.arraycopy(len, 0, out, tag.length, len.length);
        System.arraycopy(value, 0, out, tag.length + len.length, value.length);
        return out;
    }
}
