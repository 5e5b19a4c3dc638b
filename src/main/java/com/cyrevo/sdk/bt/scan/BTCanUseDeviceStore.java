package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothDevice;

/**
 * 保存扫描时过滤器选中的设备
 */
public class BTCanUseDeviceStore {
    private static final BTCanUseDeviceStore instance = new BTCanUseDeviceStore();

    public static BTCanUseDeviceStore getInstance() {
        return instance;
    }

    private BluetoothDevice device;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
