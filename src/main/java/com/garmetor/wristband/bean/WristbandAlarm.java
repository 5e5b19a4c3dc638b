package com.garmetor.wristband.bean;

/**
 * One alarm of the band: time of day and the days of the week it repeats on (bit 0 Monday to
 * bit 6 Sunday; none means once).
 */
public class WristbandAlarm {
    private int hour;
    private int minute;
    private int repeat;
    private boolean enable;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
