package com.garbebex.sharkey.command;

/**
 * Receives each whole response frame joined from the device's notifications.
 */
public interface BleDataListener {
    void onBleData(byte[] data);
}
