package com.garbebex.sharkey.sdk.api.sleep.bean;

import java.util.Date;

public class SleepDetailBean {
    private Date sleepStartMinutes;
    private Date sleepEndMinutes;
    private int deep;

    public Date getSleepStartMinutes() {
        return sleepStartMinutes;
    }

    public void setSleepStartMinutes(Date sleepStartMinutes) {
        this.sleepStartMinutes = sleepStartMinutes;
    }

    public Date getSleepEndMinutes() {
        return sleepEndMinutes;
    }

    public void setSleepEndMinutes(Date sleepEndMinutes) {
        this.sleepEndMinutes = sleepEndMinutes;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }
}
