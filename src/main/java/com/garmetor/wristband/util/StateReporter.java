package com.garmetor.wristband.util;

import android.util.Log;

import com.garmetor.wristband.WristbandApplication;

/**
 * Link states of the band (0 disconnected, 1 connecting, 2 connected, 3 services discovered,
 * 4 connect failed, 5 service missing, 6 notification not enabled), logged while
 * WristbandApplication.setDeviceStatusEnable(true) is on.
 */
public class StateReporter {
    private static final String TAG = "WristbandState";

    public static void report(int state) {
        if (WristbandApplication.isDeviceStatusEnable()) {
            Log.i(TAG, "state:" + state);
        }
    }
}
