package com.solmeza.multi.nativedatabase;

import java.util.Calendar;

/**
 * The phone's clock as the band takes it: date, time and weekday (0 is Monday).
 */
public class SystemClock {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;

    /** Fills this clock with the current local time; with is24 false the hour is 1 to 12. */
    public SystemClock getCurrentClock(boolean is24) {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = is24 ? calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return this;
    }
}
