package com.evmero.protocol.model.settings;

/**
 * 一个闹钟：当天的分钟数与开关
 */
public class AlarmSetting {
    private int alarmTime;
    private boolean open;

    public AlarmSetting(int alarmTime, boolean open) {
        this.alarmTime = alarmTime;
        this.open = open;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public boolean isOpen() {
        return open;
    }
}
