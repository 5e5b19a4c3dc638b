package com.solmeza.multi.util;

import android.util.Log;

/**
 * Debug output of the SDK to logcat, under one tag.
 */
public class DebugLog {
    private static final String TAG = "solmeza";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
