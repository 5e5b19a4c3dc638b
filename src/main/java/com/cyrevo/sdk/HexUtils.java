package com.cyrevo.sdk;

public class HexUtils {
    /**
     * 字节数组转为日志用的十六进制字符串,如 "41 06 05 26"
     */
    public static String byte2HexLog(byte[] values) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
