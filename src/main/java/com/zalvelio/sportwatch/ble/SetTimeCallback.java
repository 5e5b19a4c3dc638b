/*
 * Ends a time-set step of SyncTimeRunnable: success only wakes run, while failure first sets
 * finished, so the woken run returns, and then reports a failed sync to the listener.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class SetTimeCallback implements OnBleRequestCallback {
    final SyncTimeRunnable owner;

    SetTimeCallback(SyncTimeRunnable syncTimeRunnable) {
        this.owner = syncTimeRunnable;
    }

    @Override
    public final void onCallback(int status, Object data) {
        if (status == 0) {
            this.owner.notifyWaiter();
            return;
        }
        this.owner.finished = true;
        this.owner.notifyWaiter();
        if (this.owner.listener != null) {
            this.owner.listener.onSyncTime(false);
        }
    }
}
