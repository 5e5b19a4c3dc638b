package com.evmero.protocol.model.settings;

/**
 * 同步到手表的时间与时制
 */
public class DeviceTimeSetting {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private boolean is24Hour;

    public DeviceTimeSetting(int year, int month, int day, int hour, int minute, int second, boolean is24Hour) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.is24Hour = is24Hour;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public boolean is24Hour() {
        return is24Hour;
    }
}
