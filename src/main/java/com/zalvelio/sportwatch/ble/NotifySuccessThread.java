/*
 * Calls the given callback with status 0 and Boolean true when run on its thread, so the success
 * arrives off the caller's thread; a null callback is skipped.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class NotifySuccessThread extends Thread {
    final OnBleRequestCallback callback;

    NotifySuccessThread(OnBleRequestCallback onBleRequestCallback) {
        this.callback = onBleRequestCallback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onCallback(0, Boolean.valueOf(true));
        }
    }
}
