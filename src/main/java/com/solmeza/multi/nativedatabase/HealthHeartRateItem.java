package com.solmeza.multi.nativedatabase;

// Entity mapped to table "HEALTH_HEART_RATE_ITEM" (schema beside DaoMaster).
public class HealthHeartRateItem {

    public long rateDataId;
    public boolean isUpload;
    public int offsetMinute;
    public int heartRaveValue;
    public java.util.Date date;

    public HealthHeartRateItem() {
    }

    public HealthHeartRateItem(long rateDataId, boolean isUpload, int offsetMinute, int heartRaveValue, java.util.Date date) {
        this.rateDataId = rateDataId;
        this.isUpload = isUpload;
        this.offsetMinute = offsetMinute;
        this.heartRaveValue = heartRaveValue;
        this.date = date;
    }

    public long getRateDataId() {
        return rateDataId;
    }

    public void setRateDataId(long rateDataId) {
        this.rateDataId = rateDataId;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getOffsetMinute() {
        return offsetMinute;
    }

    public void setOffsetMinute(int offsetMinute) {
        this.offsetMinute = offsetMinute;
    }

    public int getHeartRaveValue() {
        return heartRaveValue;
    }

    public void setHeartRaveValue(int heartRaveValue) {
        this.heartRaveValue = heartRaveValue;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
