package com.evmero.protocol.model.datas;

/**
 * 5分钟 HRV 原始数据
 */
public class HRVOriginData {
    private String date;
    private TimeData mTime;
    private int allCurrentPackNumber;
    private int currentPackNumber;
    private String hrvValue;
    private int tempOne;
    private int rate;

    public HRVOriginData(String date, TimeData mTime, int allCurrentPackNumber, int currentPackNumber, String hrvValue, int tempOne, int rate) {
        this.date = date;
        this.mTime = mTime;
        this.allCurrentPackNumber = allCurrentPackNumber;
        this.currentPackNumber = currentPackNumber;
        this.hrvValue = hrvValue;
        this.tempOne = tempOne;
        this.rate = rate;
    }

    public String getDate() {
        return date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getAllCurrentPackNumber() {
        return allCurrentPackNumber;
    }

    public int getCurrentPackNumber() {
        return currentPackNumber;
    }

    public String getHrvValue() {
        return hrvValue;
    }

    public int getTempOne() {
        return tempOne;
    }

    public int getRate() {
        return rate;
    }
}
