package com.evmero.protocol.model.datas;

/**
 * 当前计步：步数、距离(公里)、卡路里，calcType 为计算方式
 */
public class SportData {
    private int step;
    private double dis;
    private double kcal;
    private int calcType;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public int getCalcType() {
        return calcType;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }
}
