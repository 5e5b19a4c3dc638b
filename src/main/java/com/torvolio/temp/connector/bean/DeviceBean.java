package com.torvolio.temp.connector.bean;

/**
 * A patch thermometer found by a scan.
 */
public class DeviceBean {

    private DeviceType deviceType;

    private String macaddress;

    public DeviceBean(DeviceType deviceType, String macaddress) {
        this.deviceType = deviceType;
        this.macaddress = macaddress;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getMacaddress() {
        return macaddress;
    }
}
