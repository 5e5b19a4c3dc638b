package com.dortano.config;

import android.bluetooth.BluetoothDevice;

/**
 * 当前要连接的血糖仪: 设备, 是否 BLE (第二个参数是信号强度, 不用)
 */
public class DeviceInfo2 {
    private static final DeviceInfo2 instance = new DeviceInfo2();
    private static BluetoothDevice device;
    private static boolean ble;

    public static DeviceInfo2 getInstance() {
        return instance;
    }

    public static void setDevice(BluetoothDevice bluetoothDevice, int deviceRssi, boolean isBle) {
        device = bluetoothDevice;
        ble = isBle;
    }

    public static BluetoothDevice getDevice() {
        return device;
    }

    public static boolean isBle() {
        return ble;
    }

    public String getAddress() {
        return device == null ? "" : device.getAddress();
    }
}
