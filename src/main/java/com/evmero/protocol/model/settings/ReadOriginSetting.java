package com.evmero.protocol.model.settings;

/**
 * 读取原始数据：第几天、起始包号、是否只读一天、手表存储天数
 */
public class ReadOriginSetting {
    private int day;
    private int position;
    private boolean readOneDay;
    private int watchday;

    public ReadOriginSetting(int day, int position, boolean readOneDay, int watchday) {
        this.day = day;
        this.position = position;
        this.readOneDay = readOneDay;
        this.watchday = watchday;
    }

    public int getDay() {
        return day;
    }

    public int getPosition() {
        return position;
    }

    public boolean isReadOneDay() {
        return readOneDay;
    }

    public int getWatchday() {
        return watchday;
    }
}
