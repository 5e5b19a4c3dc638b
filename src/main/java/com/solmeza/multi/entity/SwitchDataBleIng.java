package com.solmeza.multi.entity;

/**
 * The band's figures during an exchange sport it started.
 */
public class SwitchDataBleIng {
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
