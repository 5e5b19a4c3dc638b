package com.solmeza.multi.jsonprotocol;

/**
 * Sets (1) or queries (2) the blood pressure calibration.
 */
public class BPCalibration {
    private int flag;
    private int diastolic;
    private int shrink;

    public BPCalibration() {
    }

    public BPCalibration(int flag) {
        this.flag = flag;
    }

    public BPCalibration(int flag, int diastolic, int shrink) {
        this.flag = flag;
        this.diastolic = diastolic;
        this.shrink = shrink;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }
}
