package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * Puts the watch id read after the model prefix (e.g. "G1_" + "0A12"), then wakes the search thread.
 */
final class ReadWatchIdNameCallback implements OnBleRequestCallback<String> {
    final BluetoothLESearcher.SearchThread state;

    ReadWatchIdNameCallback(BluetoothLESearcher.SearchThread state) {
        this.state = state;
    }

    @Override
    public void onCallback(int code, String id) {
        if (code == 0 && id != null) {
            this.state.watchName = this.state.watchName + id;
        }
        this.state.wakeUp();
    }
}
