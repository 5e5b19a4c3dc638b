package com.solmeza.multi.nativedatabase;

// Entity mapped to table "HEART_RATE_INTERVAL" (schema beside DaoMaster).
public class HeartRateInterval {

    public long dId;
    public int burnFatThreshold;
    public int aerobicThreshold;
    public int limintThreshold;
    public int maxValue;

    public HeartRateInterval() {
    }

    public HeartRateInterval(long dId) {
        this.dId = dId;
    }

    public HeartRateInterval(long dId, int burnFatThreshold, int aerobicThreshold, int limintThreshold, int maxValue) {
        this.dId = dId;
        this.burnFatThreshold = burnFatThreshold;
        this.aerobicThreshold = aerobicThreshold;
        this.limintThreshold = limintThreshold;
        this.maxValue = maxValue;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getBurnFatThreshold() {
        return burnFatThreshold;
    }

    public void setBurnFatThreshold(int burnFatThreshold) {
        this.burnFatThreshold = burnFatThreshold;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public int getLimintThreshold() {
        return limintThreshold;
    }

    public void setLimintThreshold(int limintThreshold) {
        this.limintThreshold = limintThreshold;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

}
