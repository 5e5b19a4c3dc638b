package com.cysavia.band.util;

/**
 * 校验：CRC32（IEEE，可分段续算），以及由 CRC32 值得出的 CRC16（CCITT，对其 4 个字节高位在前计算）。
 * How the band folds a CRC32 into 16 bits is not known: this is the SDK's own choice.
 */
public class CodecUtil {

    private static final int[] CRC32_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC32_TABLE[n] = c;
        }
    }

    /**
     * 从上一段的 crc 继续计算前 len 个字节；首段 crc 为 0
     */
    public static int getCrc32(int crc, byte[] buf, int len) {
        int c = ~crc;
        for (int i = 0; i < len; i++) {
            c = CRC32_TABLE[(c ^ buf[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }

    public static int getCrc32(byte[] buf) {
        return getCrc32(0, buf, buf.length);
    }

    public static short getCrc16(int crc32) {
        int crc = 0xFFFF;
        for (int shift = 24; shift >= 0; shift -= 8) {
            crc ^= ((crc32 >> shift) & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
