package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * Reports a request refused for its parameters: status -1, no data.
 */
final class InvalidParamsTask implements Runnable {
    final OnBleRequestCallback callback;

    InvalidParamsTask(OnBleRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onCallback(-1, null);
        }
    }
}
