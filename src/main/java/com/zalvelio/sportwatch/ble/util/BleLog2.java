package com.zalvelio.sportwatch.ble.util;

import android.util.Log;

/**
 * The SDK's log, written to logcat under one tag while debug mode is on (BLEManager.debugMode).
 */
public final class BleLog2 {
    private static final String TAG = "SportWatchBle";
    public static boolean enabled = false;

    private BleLog2() {
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logDetail(String msg) {
        debug(msg);
    }

    public static void logEvent(String event) {
        info("event: " + event);
    }
}
