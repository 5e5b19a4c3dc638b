package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import java.util.List;

/**
 * One day of heart rate from the band: resting rate, zones and the items.
 */
public class HealthHeartRateReply {
    private int year;
    private int month;
    private int day;
    private int silentHeart;
    private int startTime;
    private int burn_fat_threshold;
    private int aerobic_threshold;
    private int limit_threshold;
    private int burn_fat_mins;
    private int aerobic_mins;
    private int limit_mins;
    private List<HealthHeartRateItem> items;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getSilentHeart() {
        return silentHeart;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getBurn_fat_threshold() {
        return burn_fat_threshold;
    }

    public int getAerobic_threshold() {
        return aerobic_threshold;
    }

    public int getLimit_threshold() {
        return limit_threshold;
    }

    public int getBurn_fat_mins() {
        return burn_fat_mins;
    }

    public int getAerobic_mins() {
        return aerobic_mins;
    }

    public int getLimit_mins() {
        return limit_mins;
    }

    public List<HealthHeartRateItem> getItems() {
        return items;
    }
}
