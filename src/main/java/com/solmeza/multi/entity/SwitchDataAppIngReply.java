package com.solmeza.multi.entity;

/**
 * The band's figures during an exchange sport started by the app.
 */
public class SwitchDataAppIngReply {
    private int step;
    private int calores;
    private int distance;
    private int hr_value;
    private long hr_value_serial;
    private int interval_second;

    public int getStep() {
        return step;
    }

    public int getCalores() {
        return calores;
    }

    public int getDistance() {
        return distance;
    }

    public int getHr_value() {
        return hr_value;
    }

    public long getHr_value_serial() {
        return hr_value_serial;
    }

    public int getInterval_second() {
        return interval_second;
    }
}
