package com.evmero.protocol.model.datas;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 手表上的时间：年月日时分秒
 */
public class TimeData {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public TimeData() {
    }

    /**
     * 手表数据不带年份时取当前系统年份
     */
    public TimeData(int month, int day, int hour, int minute) {
        this(getSysYear(), month, day, hour, minute);
    }

    public TimeData(int year, int month, int day, int hour, int minute) {
        this(year, month, day, hour, minute, 0);
    }

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public static int getSysYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * yyyy-MM-dd
     */
    public String getDateForDb() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public String getDateAndClockForDb() {
        return getDateForDb() + String.format(Locale.US, " %02d:%02d", hour, minute);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String getDateAndClockForSleepSecond() {
        return getDateAndClockForDb() + String.format(Locale.US, ":%02d", second);
    }

    public Date getUtilDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public String toString() {
        return getDateAndClockForSleepSecond();
    }
}
