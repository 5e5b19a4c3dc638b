package com.zalvelio.sportwatch.ble.util;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text, number and date helpers for the watch's 20-byte frames.
 */
public final class ByteUtils2 {
    private ByteUtils2() {
    }

    /**
     * The first len bytes as ASCII text (fewer when the frame is shorter).
     */
    public static String readString(byte[] data, int len) {
        return new String(data, 0, Math.min(len, data.length), StandardCharsets.US_ASCII);
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    public static void putShort(byte[] data, short value, int offset) {
        BleShorts.writeShort(data, value, offset);
    }

    public static void writeShort(byte[] data, short value, int offset) {
        BleShorts.writeShort(data, value, offset);
    }

    /**
     * The phone's offset from UTC now, in minutes (daylight saving included).
     */
    public static int getTimezone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over the data.
     */
    public static short calcCrc(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static SimpleDateFormat getFormat(String pattern) {
        return createDateFormat(pattern);
    }

    /**
     * "yyMMdd": the date in a file name.
     */
    public static SimpleDateFormat createDefaultDateFormat() {
        return createDateFormat("yyMMdd");
    }

    public static SimpleDateFormat getDateFormat() {
        return createDefaultDateFormat();
    }
}
