package com.zalsarel.lib.core.utils;

import android.util.Log;

/**
 * The SDK's log: debug, info and warning lines are written only in debug mode, errors always.
 */
public class Trace {

    private static final String TAG = "MoSDK";

    public static boolean DEBUG_MODE = false;

    public static void d(String message) {
        if (DEBUG_MODE) Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        if (DEBUG_MODE) Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        if (DEBUG_MODE) Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
