package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import java.util.List;

/**
 * One day of blood pressure from the band.
 */
public class HealthBloodPressedReply {
    private int year;
    private int month;
    private int day;
    private int max_bp;
    private int minute_offset;
    private int sleep_avg_bp;
    private List<HealthBloodPressedItem> items;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getMax_bp() {
        return max_bp;
    }

    public int getMinute_offset() {
        return minute_offset;
    }

    public void setMinute_offset(int minute_offset) {
        this.minute_offset = minute_offset;
    }

    public int getSleep_avg_bp() {
        return sleep_avg_bp;
    }

    public List<HealthBloodPressedItem> getItems() {
        return items;
    }
}
