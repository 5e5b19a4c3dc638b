package com.zalvelio.sportwatch.ble.action.entity;

/**
 * The watch's clock: the time as "yyMMddHHmmss" and whether the watch holds it as set (normal).
 */
public class TimeHolder {
    private final String time;
    private final boolean timeNor;

    public TimeHolder(String time, boolean timeNor) {
        this.time = time;
        this.timeNor = timeNor;
    }

    public String getTime() {
        return time;
    }

    public boolean isTimeNor() {
        return timeNor;
    }
}
