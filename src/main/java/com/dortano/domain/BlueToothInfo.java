package com.dortano.domain;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 搜索到的蓝牙设备; 只在本进程内经 Bundle 传递
 */
public class BlueToothInfo implements Serializable {
    private transient BluetoothDevice device;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
