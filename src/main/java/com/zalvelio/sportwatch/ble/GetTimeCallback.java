/*
 * Handles the watch-time reply for SyncTimeRunnable: on success it stores the TimeHolder for run
 * to read once it wakes, and on failure it sets finished before waking run so that run stops, then
 * reports a failed sync to the listener.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class GetTimeCallback implements OnBleRequestCallback {
    final SyncTimeRunnable owner;

    GetTimeCallback(SyncTimeRunnable syncTimeRunnable) {
        this.owner = syncTimeRunnable;
    }

    @Override
    public final void onCallback(int status, Object data) {
        TimeHolder timeHolder = (TimeHolder) data;
        if (status == 0) {
            this.owner.timeHolder = timeHolder;
        } else {
            this.owner.finished = true;
            this.owner.notifyWaiter();
            if (this.owner.listener != null) {
                this.owner.listener.onSyncTime(false);
            }
        }
        this.owner.notifyWaiter();
    }
}
