package com.cynenix.micms.utils;

public class ByteArrayUtil {
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int len = first.length;
        for (byte[] array : rest) len += array.length;
        byte[] result = new byte[len];
        System.arraycopy(first, 0, result, 0, first.length);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
