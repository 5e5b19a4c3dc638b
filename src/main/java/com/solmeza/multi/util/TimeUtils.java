package com.solmeza.multi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local time helpers: epoch stamps of a date and the parts of the current time. Months are 1 to
 * 12 throughout.
 */
public class TimeUtils {

    public static long dateToStamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /** The first millisecond of the day. */
    public static long getDateToStampStart(int year, int month, int day) {
        return dateToStamp(year, month, day, 0, 0, 0);
    }

    /** The last millisecond of the day. */
    public static long getDateToStampEnd(int year, int month, int day) {
        return dateToStamp(year, month, day, 23, 59, 59) + 999;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /** The day as yyyyMMdd, which callers compare as a number. */
    public static String getCurTimeFormat(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public static String getCurTimeFormat(int year, int month, int day) {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
