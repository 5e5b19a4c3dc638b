package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.healthSleepItem;
import java.util.List;

/**
 * One night of sleep from the band: the totals and the items.
 */
public class HealthSleepReply {
    private int year;
    private int month;
    private int day;
    private int sleepEndedTimeH;
    private int sleepEndedTimeM;
    private int totalSleepMinutes;
    private int lightSleepCount;
    private int deepSleepCount;
    private int awakeCount;
    private int lightSleepMinutes;
    private int deepSleepMinutes;
    private List<healthSleepItem> items;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSleepEndedTimeH() {
        return sleepEndedTimeH;
    }

    public int getSleepEndedTimeM() {
        return sleepEndedTimeM;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public int getLightSleepCount() {
        return lightSleepCount;
    }

    public int getDeepSleepCount() {
        return deepSleepCount;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public List<healthSleepItem> getItems() {
        return items;
    }
}
