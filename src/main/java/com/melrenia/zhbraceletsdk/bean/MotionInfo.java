package com.melrenia.zhbraceletsdk.bean;

/**
 * 运动：日期、步数与卡路里
 */
public class MotionInfo {
    private String motionDate;
    private int motionStep;
    private float motionCalorie;

    public MotionInfo(String motionDate, int motionStep, float motionCalorie) {
        this.motionDate = motionDate;
        this.motionStep = motionStep;
        this.motionCalorie = motionCalorie;
    }

    public String getMotionDate() {
        return motionDate;
    }

    public int getMotionStep() {
        return motionStep;
    }

    public float getMotionCalorie() {
        return motionCalorie;
    }
}
