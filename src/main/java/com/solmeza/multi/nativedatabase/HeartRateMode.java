package com.solmeza.multi.nativedatabase;

// Entity mapped to table "HEART_RATE_MODE" (schema beside DaoMaster).
public class HeartRateMode {

    public long dId;
    public int mode;

    public HeartRateMode() {
    }

    public HeartRateMode(long dId) {
        this.dId = dId;
    }

    public HeartRateMode(long dId, int mode) {
        this.dId = dId;
        this.mode = mode;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
