package com.cysavia.band.ble;

/**
 * 字节工具：手环协议中的多字节数值都是高位在前
 */
public class ByteUtil {

    /**
     * 截取 [from, to) 的字节
     */
    public static byte[] cutByte(byte[] src, int from, int to) {
        byte[] dest = new byte[to - from];
        System.arraycopy(src, from, dest, 0, to - from);
        return dest;
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 调试输出：以空格分隔的十六进制
     */
    public static String bytesToString(byte[] src, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            sb.append(String.format("%02X ", src[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    public static String asciiToStr(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 无符号整数（高位在前）的十进制字符串
     */
    public static String bytesToIntStr(byte[] src) {
        long value = 0;
        for (byte b : src) {
            value = (value << 8) | (b & 0xFF);
        }
        return String.valueOf(value);
    }

    public static short byte2Short(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static int byte2Int(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static byte[] short2Byte(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static byte[] byteReverse(byte[] src) {
        byte[] dest = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[src.length - 1 - i];
        }
        return dest;
    }
}
