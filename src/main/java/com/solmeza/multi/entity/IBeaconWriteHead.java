package com.solmeza.multi.entity;

/**
 * Writes the iBeacon head.
 */
public class IBeaconWriteHead {
    private int major;
    private int minor;
    private int measured_power;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMeasured_power() {
        return measured_power;
    }

    public void setMeasured_power(int measured_power) {
        this.measured_power = measured_power;
    }
}
