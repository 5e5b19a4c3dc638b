package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描设备过滤器,返回true的第一个设备结束扫描
 */
public interface IDeviceFilter {
    boolean filter(BluetoothDevice device);
}
