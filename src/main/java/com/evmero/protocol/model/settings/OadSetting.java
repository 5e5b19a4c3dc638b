package com.evmero.protocol.model.settings;

/**
 * 固件升级检查：手表型号、版本、测试版本
 */
public class OadSetting {
    private int deviceNumber;
    private String deviceVersion;
    private String deviceTestVersion;

    public OadSetting(int deviceNumber, String deviceVersion, String deviceTestVersion) {
        this.deviceNumber = deviceNumber;
        this.deviceVersion = deviceVersion;
        this.deviceTestVersion = deviceTestVersion;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }
}
