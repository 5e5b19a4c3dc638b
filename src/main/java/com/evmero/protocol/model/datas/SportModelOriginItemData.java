package com.evmero.protocol.model.datas;

/**
 * 运动模式中的一分钟数据
 */
public class SportModelOriginItemData {
    private String date;
    private TimeData startTime;
    private int startSecond;
    private int stopSecond;
    private int state;
    private int maxRate;
    private int minRate;
    private int other;
    private int rate;
    private int crc;
    private int headCrc;

    public SportModelOriginItemData(String date, TimeData startTime, int startSecond, int stopSecond, int state, int maxRate, int minRate, int other, int rate, int crc, int headCrc) {
        this.date = date;
        this.startTime = startTime;
        this.startSecond = startSecond;
        this.stopSecond = stopSecond;
        this.state = state;
        this.maxRate = maxRate;
        this.minRate = minRate;
        this.other = other;
        this.rate = rate;
        this.crc = crc;
        this.headCrc = headCrc;
    }

    public String getDate() {
        return date;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public int getStopSecond() {
        return stopSecond;
    }

    public int getState() {
        return state;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public int getMinRate() {
        return minRate;
    }

    public int getOther() {
        return other;
    }

    public int getRate() {
        return rate;
    }

    public int getCrc() {
        return crc;
    }

    public int getHeadCrc() {
        return headCrc;
    }
}
