package com.landicorp.util;

import java.util.Hashtable;

/**
 * BER-TLV parsing; the keys of the result are the tags as uppercase hex.
 */
public class TlvUtils {

    /**
     * Returns null when the data is null or not well-formed TLV.
     */
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        if (data == null) {
            return null;
        }
        Hashtable<String, BERTLV> map = new Hashtable<String, BERTLV>();
        int i = 0;
        try {
            while (i < data.length) {
                int tagStart = i;
                if ((data[i++] & 0x1F) == 0x1F) {
                    while ((data[i++] & 0x80) != 0) {
                    }
                }
                byte[] tag = new byte[i - tagStart];
                System.arraycopy(data, tagStart, tag, 0, tag.length);
                int len = data[i++] & 0xFF;
                if (len > 0x80) {
                    int n = len & 0x7F;
                    len = 0;
                    for (int k = 0; k < n; k++) {
                        len = (len << 8) | (data[i++] & 0xFF);
                    }
                }
                if (i + len > data.length) {
                    return null;
                }
                byte[] value = new byte[len];
                System.arraycopy(data, i, value, 0, len);
                i += len;
                map.put(ByteUtils.byteArray2HexString(tag), new BERTLV(tag, value));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return map;
    }

    static byte[] encodeLength(int len) {
        if (len < 0x80) {
            return new byte[]{(byte) len};
        } else if (len < 0x100) {
            return new byte[]{(byte) 0x81, (byte) len};
        }
        return new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
    }
}
