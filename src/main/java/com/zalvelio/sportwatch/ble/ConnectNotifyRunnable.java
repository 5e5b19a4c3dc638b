package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * Tells the global connect listeners, on the main thread.
 */
final class ConnectNotifyRunnable implements Runnable {
    final BleManager2 manager;
    final BluetoothDeviceSearchResult result;
    final int code;

    ConnectNotifyRunnable(BleManager2 manager, BluetoothDeviceSearchResult result, int code) {
        this.manager = manager;
        this.result = result;
        this.code = code;
    }

    @Override
    public void run() {
        if (manager.connectionManager != null) {
            manager.connectionManager.notifyGlobalListeners(code, result);
        }
    }
}
