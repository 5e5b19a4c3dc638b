package com.garbebex.sharkey.utils;

import java.util.Locale;

public class ByteUtils2 {

    /**
     * Two bytes, high byte first: 2026 gives 07 EA.
     */
    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    public static String byteToHexString(byte b) {
        return String.format(Locale.US, "%02X", b & 0xff);
    }

    public static int hexStringToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * 170 gives "1.70".
     */
    public static String intToVersion(int version) {
        return String.format(Locale.US, "%d.%02d", version / 100, version % 100);
    }
}
