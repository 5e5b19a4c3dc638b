package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthSportItem;
import java.util.List;

/**
 * One day of steps from the band: the totals and the 15-minute items.
 */
public class HealthSportReply {
    private int year;
    private int month;
    private int day;
    private int totalStepCount;
    private int totalCalory;
    private int totalDistance;
    private int totalActiveTime;
    private int startTime;
    private int timeSpace;
    private List<HealthSportItem> items;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTimeSpace() {
        return timeSpace;
    }

    public List<HealthSportItem> getItems() {
        return items;
    }
}
