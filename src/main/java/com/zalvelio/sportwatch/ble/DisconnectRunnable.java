package com.zalvelio.sportwatch.ble;

final class DisconnectRunnable implements Runnable {
    final BleManager2 manager;

    DisconnectRunnable(BleManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.connectionManager != null) {
            manager.connectionManager.release();
        }
    }
}
