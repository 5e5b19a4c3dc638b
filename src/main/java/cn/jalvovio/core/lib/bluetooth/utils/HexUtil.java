package cn.jalvovio.core.lib.bluetooth.utils;

/**
 * 十六进制工具。
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case digits per byte, no separator; null gives an empty string.
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS_LOWER[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS_LOWER[data[i] & 0x0F];
        }
        return new String(out);
    }
}
