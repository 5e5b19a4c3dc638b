package com.solmeza.multi.jsonprotocol;

/**
 * Heart rate measuring mode of the band.
 */
public class HeartRateMode {
    public long dId;
    public int mode;

    public HeartRateMode() {
    }

    public HeartRateMode(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
