/*
 * Reports success from its own thread: run calls the callback with status 0 and Boolean true, and
 * does nothing when the callback is null.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class NotifySuccessAltThread extends Thread {
    final OnBleRequestCallback callback;

    NotifySuccessAltThread(OnBleRequestCallback onBleRequestCallback) {
        this.callback = onBleRequestCallback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onCallback(0, Boolean.valueOf(true));
        }
    }
}
