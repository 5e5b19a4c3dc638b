package com.solmeza.multi.nativedatabase;

/**
 * Switches the band's real-time sensor data on or off.
 */
public class RealTimeSensorDataStatus {
    public boolean gsensor_on_off;
    public boolean hr_on_off;
}
