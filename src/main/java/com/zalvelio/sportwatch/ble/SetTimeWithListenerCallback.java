/*
 * Handles the final time-set request, which SyncTimeRunnable sends without waiting for, so the
 * callback reports the outcome itself: success wakes the waiter and tells the listener true, while
 * failure marks finished, wakes it and tells the listener false.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class SetTimeWithListenerCallback implements OnBleRequestCallback {
    final SyncTimeRunnable owner;

    SetTimeWithListenerCallback(SyncTimeRunnable syncTimeRunnable) {
        this.owner = syncTimeRunnable;
    }

    @Override
    public final void onCallback(int status, Object data) {
        if (status == 0) {
            this.owner.notifyWaiter();
            if (this.owner.listener != null) {
                this.owner.listener.onSyncTime(true);
                return;
            }
            return;
        }
        this.owner.finished = true;
        this.owner.notifyWaiter();
        if (this.owner.listener != null) {
            this.owner.listener.onSyncTime(false);
        }
    }
}
