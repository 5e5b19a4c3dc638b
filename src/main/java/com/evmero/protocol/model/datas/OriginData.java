package com.evmero.protocol.model.datas;

/**
 * 5分钟原始数据：心率、运动量、步数、血压；运动模式另有每分钟步数、模式、距离、速度
 */
public class OriginData {
    private String date;
    private int allPackage;
    private int packageNumber;
    private TimeData mTime;
    private int rateValue;
    private int sportValue;
    private int stepValue;
    private int highValue;
    private int lowValue;
    private int sportStep;
    private int sportMode;
    private int sportActionTime;
    private double distance;
    private double speed;
    private double calValue;
    private double disValue;
    private int calcType;

    public OriginData() {
    }

    public OriginData(String date, int allPackage, int packageNumber, TimeData mTime, int rateValue, int sportValue, int stepValue, int highValue, int lowValue) {
        this.date = date;
        this.allPackage = allPackage;
        this.packageNumber = packageNumber;
        this.mTime = mTime;
        this.rateValue = rateValue;
        this.sportValue = sportValue;
        this.stepValue = stepValue;
        this.highValue = highValue;
        this.lowValue = lowValue;
    }

    public OriginData(String date, int allPackage, int packageNumber, TimeData mTime, int rateValue, int sportValue, int stepValue, int highValue, int lowValue, int sportStep, int sportMode, int sportActionTime, double distance, double speed) {
        this.date = date;
        this.allPackage = allPackage;
        this.packageNumber = packageNumber;
        this.mTime = mTime;
        this.rateValue = rateValue;
        this.sportValue = sportValue;
        this.stepValue = stepValue;
        this.highValue = highValue;
        this.lowValue = lowValue;
        this.sportStep = sportStep;
        this.sportMode = sportMode;
        this.sportActionTime = sportActionTime;
        this.distance = distance;
        this.speed = speed;
    }

    public String getDate() {
        return date;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getRateValue() {
        return rateValue;
    }

    public int getSportValue() {
        return sportValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getHighValue() {
        return highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public int getSportStep() {
        return sportStep;
    }

    public int getSportMode() {
        return sportMode;
    }

    public int getSportActionTime() {
        return sportActionTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getCalValue() {
        return calValue;
    }

    public void setCalValue(double calValue) {
        this.calValue = calValue;
    }

    public double getDisValue() {
        return disValue;
    }

    public void setDisValue(double disValue) {
        this.disValue = disValue;
    }

    public int getCalcType() {
        return calcType;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }
}
