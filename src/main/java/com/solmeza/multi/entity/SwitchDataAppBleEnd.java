package com.solmeza.multi.entity;

/**
 * The band ends an exchange sport started by the app, with its totals; is_save 0 discards it.
 */
public class SwitchDataAppBleEnd {
    private int step;
    private int calories;
    private int distance;
    private int avg_hr_value;
    private int max_hr_value;
    private int burn_fat_mins;
    private int aerobic_mins;
    private int limit_mins;
    public int is_save;

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getAvg_hr_value() {
        return avg_hr_value;
    }

    public int getMax_hr_value() {
        return max_hr_value;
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

    public int getIs_save() {
        return is_save;
    }
}
