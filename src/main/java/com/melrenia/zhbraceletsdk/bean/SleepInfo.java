package com.melrenia.zhbraceletsdk.bean;

/**
 * 一晚的睡眠
 */
public class SleepInfo {
    private String sleepDate;
    private java.util.List<SleepData> sleepData;

    public SleepInfo(String sleepDate, java.util.List<SleepData> sleepData) {
        this.sleepDate = sleepDate;
        this.sleepData = sleepData;
    }

    public String getSleepDate() {
        return sleepDate;
    }

    public java.util.List<SleepData> getSleepData() {
        return sleepData;
    }
}
