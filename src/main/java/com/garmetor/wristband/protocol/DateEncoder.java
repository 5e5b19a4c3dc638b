/*
 * Packs a date and time into four bytes, storing the year as an offset from 2000.
 */
package com.garmetor.wristband.protocol;

public class DateEncoder {
    private static final int PACKED_LENGTH = 4;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public DateEncoder(int year, int month, int day, int hour, int minute, int second) {
        this.year = year - 2000;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    // Packs the date and time bit-wise into four bytes.
    public byte[] encode() {
        final byte[] data = new byte[PACKED_LENGTH];
        // The bit layout from the top is year 6 bits, month 4, day 5, hour 5, minute 6 and second
        // 6, and each byte cast drops the high bits a field shifted past its byte. For hour 10,
        // minute 30 and second 45, data[2] is 0xA7 and data[3] is 0xAD.
        data[0] = (byte) ((year << 2) | (month >> 2));
        data[1] = (byte) ((month << 6) | (day << 1) | (hour >> 4));
        data[2] = (byte) ((hour << 4) | (minute >> 2));
        data[3] = (byte) ((minute << 6) | (second));
        return data;
    }
}
