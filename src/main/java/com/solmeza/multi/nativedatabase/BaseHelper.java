package com.solmeza.multi.nativedatabase;

import java.util.Calendar;
import java.util.Date;

/**
 * Date bounds of the DBHelper queries; months are 1 to 12, weeks are weeks of the year. A year
 * below 1900 is taken as counted from 1900, as java.util.Date.getYear() gives it.
 */
public class BaseHelper {

    protected Date getDayStartDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year < 1900 ? year + 1900 : year, month - 1, day, 0, 0, 0);
        return calendar.getTime();
    }

    protected Date getDayEndDate(int year, int month, int day) {
        return new Date(getDayStartDate(year, month, day).getTime() + 24L * 60 * 60 * 1000 - 1);
    }

    protected int getMaxDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    protected Date getWeekStartDate(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year < 1900 ? year + 1900 : year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTime();
    }

    protected Date getWeekEndDate(int year, int week) {
        return new Date(getWeekStartDate(year, week).getTime() + 7L * 24 * 60 * 60 * 1000 - 1);
    }
}
