package com.solmeza.multi.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between protocol bytes, JSON text and hex strings for the logs.
 */
public class ByteDataConvertUtil {

    public static byte[] getJsonByte(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytetoString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        // The native side may hand a zero-terminated buffer; the text ends at the first 0.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    /** "01 0A FF" */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    /** One two-digit hex string per byte: {"01", "0a", "ff"}. */
    public static String[] bytesToHexStrings(byte[] data) {
        String[] hex = new String[data == null ? 0 : data.length];
        for (int i = 0; i < hex.length; i++) {
            hex[i] = String.format("%02x", data[i] & 0xFF);
        }
        return hex;
    }

    public static byte[] StringToByte(String str, String charset) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return str.getBytes(StandardCharsets.UTF_8);
        }
    }
}
