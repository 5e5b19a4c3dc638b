package com.garmetor.wristband.util;

/**
 * Byte helpers of the wristband protocol.
 */
public class ByteUtils2 {

    /**
     * Hex dump for logs, e.g. "01 A0 FF"; "null" for no bytes.
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Reads length bytes from offset as an unsigned number; 0 when the bytes are not there.
     */
    public static int toInt(byte[] data, int offset, int length, boolean bigEndian) {
        if (data == null || offset < 0 || data.length < offset + length) {
            return 0;
        }
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[bigEndian ? offset + i : offset + length - 1 - i] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }

    public static int bytesToInt(byte[] data, int offset, int length, boolean bigEndian) {
        return toInt(data, offset, length, bigEndian);
    }
}
