package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;

/**
 * Requests made of several exchanges, run on their own thread.
 */
public class BluetoothLERequestExt {
    /**
     * Reads the watch clock and sets it from the phone when it is unset or off by a second or more.
     */
    public static void syncTime(boolean setByUser, OnSyncTimeListener listener) {
        new Thread(new SyncTimeRunnable(setByUser, listener)).start();
    }
}
