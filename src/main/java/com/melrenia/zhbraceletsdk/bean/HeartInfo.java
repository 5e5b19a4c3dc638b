package com.melrenia.zhbraceletsdk.bean;

/**
 * 心率与血压（已按校准值修正）
 */
public class HeartInfo {
    private int heartRate;
    private int sbp;
    private int dbp;

    public HeartInfo(int heartRate, int sbp, int dbp) {
        this.heartRate = heartRate;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
