package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * After the watch type is known, reads the GPS count file in that watch's format.
 */
final class GpsCountAdapter implements OnBleRequestCallback<WatchTypeHolder> {
    final FileGpsSummaryHolder summary;
    final OnBleRequestCallback<FileGpsCountDataHolder> listener;

    GpsCountAdapter(FileGpsSummaryHolder summary, OnBleRequestCallback<FileGpsCountDataHolder> listener) {
        this.summary = summary;
        this.listener = listener;
    }

    @Override
    public void onCallback(int status, WatchTypeHolder type) {
        if (status != 0 || type == null) {
            if (listener != null) {
                listener.onCallback(-1, null);
            }
            return;
        }
        BluetoothLERequest.getGpsCountData(summary, type.isNewWatch(), listener);
    }
}
