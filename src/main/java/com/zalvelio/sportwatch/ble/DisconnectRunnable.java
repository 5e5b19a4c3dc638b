package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * Ends the link to the watch connected when the disconnect was asked for; a watch connected since then stays.
 */
final class DisconnectRunnable implements Runnable {
    final BleManager2 manager;
    final BluetoothDeviceSearchResult device;

    DisconnectRunnable(BleManager2 manager) {
        this.manager = manager;
        this.device = manager.getConnectedDevice();
    }

    @Override
    public void run() {
        BleConnection connection = manager.connectionManager;
        if (connection == null) {
            return;
        }
        // Under the connection's lock, so that a connect to another watch cannot come between the check and the release.
        synchronized (connection) {
            if (connection.getConnectedDevice() == device) {
                connection.release();
            }
        }
    }
}
