// Stand-in for the UTE band SDK (no served package): its preference file and broadcast actions.
package com.yc.pedometer.utils;

public class GlobalVariable {
    public static final String SettingSP = "SettingSP";
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
}
