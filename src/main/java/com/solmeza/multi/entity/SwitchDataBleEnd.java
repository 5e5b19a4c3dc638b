package com.solmeza.multi.entity;

/**
 * The band ends an exchange sport it started.
 */
public class SwitchDataBleEnd {
    private int step;
    private int calories;
    private int distance;

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }
}
