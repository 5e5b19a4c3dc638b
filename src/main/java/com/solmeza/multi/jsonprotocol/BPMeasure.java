package com.solmeza.multi.jsonprotocol;

/**
 * Starts (1), stops (2) or queries (3) a blood pressure measurement.
 */
public class BPMeasure {
    private int flag;

    public BPMeasure() {
    }

    public BPMeasure(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
