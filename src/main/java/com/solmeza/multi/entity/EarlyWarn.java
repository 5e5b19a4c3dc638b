package com.solmeza.multi.entity;

/**
 * Maximum heart rate warning: the warning value and the normal value.
 */
public class EarlyWarn {
    private int tempValue;
    private int normalValue;

    public EarlyWarn() {
    }

    public EarlyWarn(int tempValue, int normalValue) {
        this.tempValue = tempValue;
        this.normalValue = normalValue;
    }

    public int getTempValue() {
        return tempValue;
    }

    public int getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(int normalValue) {
        this.normalValue = normalValue;
    }
}
