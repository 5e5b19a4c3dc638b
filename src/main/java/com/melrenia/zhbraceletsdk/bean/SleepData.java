package com.melrenia.zhbraceletsdk.bean;

/**
 * 一段睡眠：类型与开始时间 HH:mm
 */
public class SleepData {
    private String sleep_type;
    private String startTime;

    public SleepData(String sleep_type, String startTime) {
        this.sleep_type = sleep_type;
        this.startTime = startTime;
    }

    public String getSleep_type() {
        return sleep_type;
    }

    public String getStartTime() {
        return startTime;
    }
}
