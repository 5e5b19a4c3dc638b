package com.garbebex.sharkey.utils;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Sleep times are counted in minutes since 1970-01-01 00:00 UTC, shown on the phone's clock.
 */
public class DateUtils2 {

    public static String format(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    public static Integer toMinutes(Date date) {
        return date == null ? null : (int) (date.getTime() / 60000L);
    }

    public static int minutesOfDay(Object minutes) {
        return ((Number) minutes).intValue();
    }

    public static Date minutesToDate(int minutes) {
        return new Date(minutes * 60000L);
    }

    public static String formatMinutes(int minutes, String pattern) {
        return format(minutesToDate(minutes), pattern);
    }
}
