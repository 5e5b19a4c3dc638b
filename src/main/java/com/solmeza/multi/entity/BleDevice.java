package com.solmeza.multi.entity;

/**
 * A band found by a scan.
 */
public class BleDevice {
    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;

    public BleDevice(String deviceName, String deviceAddress, int rssi) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mRssi = rssi;
    }

    @Override
    public String toString() {
        return "BleDevice{" + mDeviceName + ", " + mDeviceAddress + ", rssi=" + mRssi + "}";
    }
}
