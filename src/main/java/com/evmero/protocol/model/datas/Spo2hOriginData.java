package com.evmero.protocol.model.datas;

/**
 * 5分钟血氧原始数据
 */
public class Spo2hOriginData {
    private String date;
    private TimeData mTime;
    private int oxygenValue;
    private int piValue;
    private int sp;
    private int dp;
    private int sTwo;
    private int di;
    private int hsi;
    private int cov;
    private int si;
    private int stateOxygen;
    private int stateSTwo;
    private int crc;
    private int allPackNumner;
    private int currentPackNumber;

    public Spo2hOriginData(String date, TimeData mTime, int oxygenValue, int piValue, int sp, int dp, int sTwo, int di, int hsi, int cov, int si, int stateOxygen, int stateSTwo, int crc, int allPackNumner, int currentPackNumber) {
        this.date = date;
        this.mTime = mTime;
        this.oxygenValue = oxygenValue;
        this.piValue = piValue;
        this.sp = sp;
        this.dp = dp;
        this.sTwo = sTwo;
        this.di = di;
        this.hsi = hsi;
        this.cov = cov;
        this.si = si;
        this.stateOxygen = stateOxygen;
        this.stateSTwo = stateSTwo;
        this.crc = crc;
        this.allPackNumner = allPackNumner;
        this.currentPackNumber = currentPackNumber;
    }

    public String getDate() {
        return date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    public int getPiValue() {
        return piValue;
    }

    public int getSp() {
        return sp;
    }

    public int getDp() {
        return dp;
    }

    public int getSTwo() {
        return sTwo;
    }

    public int getDi() {
        return di;
    }

    public int getHsi() {
        return hsi;
    }

    public int getCov() {
        return cov;
    }

    public int getSi() {
        return si;
    }

    public int getStateOxygen() {
        return stateOxygen;
    }

    public int getStateSTwo() {
        return stateSTwo;
    }

    public int getCrc() {
        return crc;
    }

    public int getAllPackNumner() {
        return allPackNumner;
    }

    public int getCurrentPackNumber() {
        return currentPackNumber;
    }
}
