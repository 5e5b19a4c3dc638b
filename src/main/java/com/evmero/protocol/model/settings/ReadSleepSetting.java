package com.evmero.protocol.model.settings;

/**
 * 读取睡眠：第几天、是否只读一天、手表存储天数
 */
public class ReadSleepSetting {
    private int dayInt;
    private boolean readOneDay;
    private int watchDataDay;

    public ReadSleepSetting(int dayInt, boolean readOneDay, int watchDataDay) {
        this.dayInt = dayInt;
        this.readOneDay = readOneDay;
        this.watchDataDay = watchDataDay;
    }

    public int getDayInt() {
        return dayInt;
    }

    public boolean isReadOneDay() {
        return readOneDay;
    }

    public int getWatchDataDay() {
        return watchDataDay;
    }
}
