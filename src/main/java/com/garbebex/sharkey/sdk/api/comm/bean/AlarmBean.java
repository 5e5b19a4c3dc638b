package com.garbebex.sharkey.sdk.api.comm.bean;

public class AlarmBean {
    private final int enabled;
    private final int hours;
    private final int minutes;
    private final byte repeatMode;

    /**
     * @param enabled    1 on, 0 off
     * @param repeatMode the days it repeats on, one bit a day
     */
    public AlarmBean(int enabled, int hours, int minutes, byte repeatMode) {
        this.enabled = enabled;
        this.hours = hours;
        this.minutes = minutes;
        this.repeatMode = repeatMode;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public byte getRepeatMode() {
        return repeatMode;
    }
}
