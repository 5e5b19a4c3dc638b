package com.dortano.upload;

/**
 * 一条待上传的血糖记录
 */
public class GlucoseRecord {
    private final String deviceAddress;
    private final String value;
    private final java.util.Date testTime;
    private final String isHistory;

    public GlucoseRecord(String deviceAddress, String value, java.util.Date testTime, String isHistory) {
        this.deviceAddress = deviceAddress;
        this.value = value;
        this.testTime = testTime;
        this.isHistory = isHistory;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getValue() {
        return value;
    }

    public java.util.Date getTestTime() {
        return testTime;
    }

    public String getIsHistory() {
        return isHistory;
    }
}
