package com.melrenia.zhbraceletsdk.bean;

/**
 * 手环的硬件、平台与软件版本
 */
public class DeviceInfo {
    private byte hardwareVersion;
    private byte platform;
    private byte softwareVersion;
    private String softwareVersionStr;

    public DeviceInfo(byte hardwareVersion, byte platform, byte softwareVersion, String softwareVersionStr) {
        this.hardwareVersion = hardwareVersion;
        this.platform = platform;
        this.softwareVersion = softwareVersion;
        this.softwareVersionStr = softwareVersionStr;
    }

    public byte getHardwareVersion() {
        return hardwareVersion;
    }

    public byte getPlatform() {
        return platform;
    }

    public byte getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSoftwareVersionStr() {
        return softwareVersionStr;
    }
}
