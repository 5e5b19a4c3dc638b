package com.zalsarel.lib.core.scan.parser;

import java.util.Arrays;

public class BinaryUtil {

    public static byte[] combineArrays(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The 2-byte checksum of a message body: the sum of the first length bytes, big-endian.
     */
    public static byte[] checkSum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xff;
        }
        return new byte[] { (byte) (sum >> 8), (byte) sum };
    }

    /**
     * A body from the scale starts with the checksum of the rest of it.
     */
    public static boolean checkSumForRequestData(byte[] totalBody) {
        if (totalBody == null || totalBody.length < 2) {
            return false;
        }
        byte[] rest = Arrays.copyOfRange(totalBody, 2, totalBody.length);
        byte[] sum = checkSum(rest, rest.length);
        return sum[0] == totalBody[0] && sum[1] == totalBody[1];
    }

    /** Hex bytes separated by spaces, for the log. */
    public static String byteArrayToString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X ", b));
        }
        return builder.toString().trim();
    }

    /** Hex bytes without separator, e.g. a MAC address "A1B2C3D4E5F6". */
    public static String byteArrayToHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
