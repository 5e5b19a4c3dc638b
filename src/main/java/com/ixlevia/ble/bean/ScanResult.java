package com.ixlevia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan, with its signal and advertisement.
 */
public class ScanResult {

    private final BluetoothDevice device;

    private final int rssi;

    private final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
