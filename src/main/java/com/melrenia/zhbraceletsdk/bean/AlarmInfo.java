package com.melrenia.zhbraceletsdk.bean;

/**
 * 闹钟：data 是重复的星期位
 */
public class AlarmInfo {
    private int alarmId;
    private int alarmtHour;
    private int alarmtMin;
    private int alarmtData;

    public AlarmInfo(int alarmId, int alarmtHour, int alarmtMin, int alarmtData) {
        this.alarmId = alarmId;
        this.alarmtHour = alarmtHour;
        this.alarmtMin = alarmtMin;
        this.alarmtData = alarmtData;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmtHour() {
        return alarmtHour;
    }

    public int getAlarmtMin() {
        return alarmtMin;
    }

    public int getAlarmtData() {
        return alarmtData;
    }
}
