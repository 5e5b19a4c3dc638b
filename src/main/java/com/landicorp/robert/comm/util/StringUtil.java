package com.landicorp.robert.comm.util;

import java.util.List;

public class StringUtil {

    public static String byte2HexStr(byte[] data) {
        return byte2HexStr(data, false);
    }

    /**
     * Uppercase hex; with a separator, bytes are split by spaces.
     */
    public static String byte2HexStr(byte[] data, boolean separator) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (separator && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStr2Bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static byte[] ByteList2byteArray(List<Byte> list) {
        if (list == null) {
            return null;
        }
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
