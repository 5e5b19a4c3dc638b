package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.ble.BleManager2;

/**
 * Runs callbacks on the main thread.
 */
public final class CallbackDispatcher {
    private static final CallbackDispatcher instance = new CallbackDispatcher();

    private CallbackDispatcher() {
    }

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    public void post(Runnable task) {
        BleManager2.getMainHandler().post(task);
    }
}
