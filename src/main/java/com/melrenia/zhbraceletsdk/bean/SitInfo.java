package com.melrenia.zhbraceletsdk.bean;

/**
 * 久坐提醒
 */
public class SitInfo {
    private int sitStartHour;
    private int sitStartMin;
    private int sitEndHour;
    private int sitEndMin;
    private int sitPeriod;
    private int sitEnable;

    public SitInfo(int sitStartHour, int sitStartMin, int sitEndHour, int sitEndMin, int sitPeriod, int sitEnable) {
        this.sitStartHour = sitStartHour;
        this.sitStartMin = sitStartMin;
        this.sitEndHour = sitEndHour;
        this.sitEndMin = sitEndMin;
        this.sitPeriod = sitPeriod;
        this.sitEnable = sitEnable;
    }

    public int getSitStartHour() {
        return sitStartHour;
    }

    public int getSitStartMin() {
        return sitStartMin;
    }

    public int getSitEndHour() {
        return sitEndHour;
    }

    public int getSitEndMin() {
        return sitEndMin;
    }

    public int getSitPeriod() {
        return sitPeriod;
    }

    public int getSitEnable() {
        return sitEnable;
    }
}
