package com.evmero.protocol.model.datas;

/**
 * 一次运动模式的汇总
 */
public class SportModelOriginHeadData {
    private String date;
    private TimeData startTime;
    private TimeData stopTime;
    private int kcals;
    private int sportTime;
    private int stepCount;
    private double distance;
    private double speed;
    private int averRate;
    private int state;
    private int crc;
    private int pace;
    private int peisu;
    private int oxsporttimes;
    private int pauseCount;

    public SportModelOriginHeadData(String date, TimeData startTime, TimeData stopTime, int kcals, int sportTime, int stepCount, double distance, double speed, int averRate, int state, int crc, int pace, int peisu, int oxsporttimes, int pauseCount) {
        this.date = date;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.kcals = kcals;
        this.sportTime = sportTime;
        this.stepCount = stepCount;
        this.distance = distance;
        this.speed = speed;
        this.averRate = averRate;
        this.state = state;
        this.crc = crc;
        this.pace = pace;
        this.peisu = peisu;
        this.oxsporttimes = oxsporttimes;
        this.pauseCount = pauseCount;
    }

    public String getDate() {
        return date;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public int getKcals() {
        return kcals;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public int getAverRate() {
        return averRate;
    }

    public void setAverRate(int averRate) {
        this.averRate = averRate;
    }

    public int getState() {
        return state;
    }

    public int getCrc() {
        return crc;
    }

    public int getPace() {
        return pace;
    }

    public int getPeisu() {
        return peisu;
    }

    public int getOxsporttimes() {
        return oxsporttimes;
    }

    public void setOxsporttimes(int oxsporttimes) {
        this.oxsporttimes = oxsporttimes;
    }

    public int getPauseCount() {
        return pauseCount;
    }
}
