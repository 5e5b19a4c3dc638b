package com.solmeza.multi.nativedatabase;

// Entity mapped to table "HEALTH_SLEEP_ITEM" (schema beside DaoMaster).
public class healthSleepItem {

    public long sleepDataId;
    public boolean isUpload;
    public int offsetMinute;
    public int sleepStatus;
    public java.util.Date date;

    public healthSleepItem() {
    }

    public healthSleepItem(long sleepDataId, boolean isUpload, int offsetMinute, int sleepStatus, java.util.Date date) {
        this.sleepDataId = sleepDataId;
        this.isUpload = isUpload;
        this.offsetMinute = offsetMinute;
        this.sleepStatus = sleepStatus;
        this.date = date;
    }

    public long getSleepDataId() {
        return sleepDataId;
    }

    public void setSleepDataId(long sleepDataId) {
        this.sleepDataId = sleepDataId;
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

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
