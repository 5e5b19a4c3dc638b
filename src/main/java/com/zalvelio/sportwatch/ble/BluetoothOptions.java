package com.zalvelio.sportwatch.ble;

/**
 * Settings of the SDK: the weakest signal (RSSI) a found watch may have, and how many times a request is sent again
 * when the watch does not answer.
 */
public class BluetoothOptions {
    private final int signValidValue = -200;
    private final int retryCount = 2;

    public int getSignValidValue() {
        return signValidValue;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
