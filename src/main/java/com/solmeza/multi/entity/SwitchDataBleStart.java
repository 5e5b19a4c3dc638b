package com.solmeza.multi.entity;

/**
 * Exchange sport started by the band: start time and sport type.
 */
public class SwitchDataBleStart {
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int type;

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getType() {
        return type;
    }
}
