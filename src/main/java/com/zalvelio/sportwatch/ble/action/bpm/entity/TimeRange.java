package com.zalvelio.sportwatch.ble.action.bpm.entity;

/**
 * A time of day, one end of a BPM range.
 */
public class TimeRange {
    private final int hour;
    private final int min;

    public TimeRange(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }
}
