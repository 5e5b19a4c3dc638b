package com.evmero.protocol.model.datas;

/**
 * 半小时的平均心率
 */
public class HalfHourRateData {
    private String date;
    private TimeData time;
    private int rateValue;

    public HalfHourRateData(String date, TimeData time, int rateValue) {
        this.date = date;
        this.time = time;
        this.rateValue = rateValue;
    }

    public String getDate() {
        return date;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }
}
