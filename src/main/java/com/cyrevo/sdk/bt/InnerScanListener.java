package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

public interface InnerScanListener {
    void scanStart();

    void scanDevice(BluetoothDevice device);

    /**
     * @param device 过滤器选中的设备,没有时为null
     */
    void scanFinished(BluetoothDevice device);
}
