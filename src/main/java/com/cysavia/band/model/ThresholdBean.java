package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 阀值
 */
public class ThresholdBean implements Serializable {

    private int thresholdId;
    private double lowLimt;
    private double less;
    private double little;
    private double big;
    private double highLimt;

    public int getThresholdId() {
        return thresholdId;
    }

    public void setThresholdId(int thresholdId) {
        this.thresholdId = thresholdId;
    }

    public double getLowLimt() {
        return lowLimt;
    }

    public void setLowLimt(double lowLimt) {
        this.lowLimt = lowLimt;
    }

    public double getLess() {
        return less;
    }

    public void setLess(double less) {
        this.less = less;
    }

    public double getLittle() {
        return little;
    }

    public void setLittle(double little) {
        this.little = little;
    }

    public double getBig() {
        return big;
    }

    public void setBig(double big) {
        this.big = big;
    }

    public double getHighLimt() {
        return highLimt;
    }

    public void setHighLimt(double highLimt) {
        this.highLimt = highLimt;
    }
}
