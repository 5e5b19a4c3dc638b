package com.melrenia.zhbraceletsdk.bean;

/**
 * 静息心率
 */
public class WoHeartInfo {
    private String woHeartDate;
    private int woHeartRate;

    public WoHeartInfo(String woHeartDate, int woHeartRate) {
        this.woHeartDate = woHeartDate;
        this.woHeartRate = woHeartRate;
    }

    public String getWoHeartDate() {
        return woHeartDate;
    }

    public int getWoHeartRate() {
        return woHeartRate;
    }
}
