package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * Marks the track's speed jumps invalid (GpsLocusProcessThread) before the caller gets the track.
 */
final class GpsLocusFilterCallback implements OnBleRequestCallback<FileGpsLocusHolder> {
    final OnBleRequestCallback<FileGpsLocusHolder> listener;

    GpsLocusFilterCallback(OnBleRequestCallback<FileGpsLocusHolder> listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(int status, FileGpsLocusHolder holder) {
        if (status == 0 && holder != null) {
            new GpsLocusProcessThread(this, holder, status).start();
        } else if (listener != null) {
            listener.onCallback(status, holder);
        }
    }
}
