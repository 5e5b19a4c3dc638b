// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// its log, on Android's log.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    private static final String TAG = "BluetoothKit";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
