package com.melrenia.zhbraceletsdk.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的手环
 */
public class BleDeviceWrapper {
    private BluetoothDevice device;

    public BleDeviceWrapper(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
