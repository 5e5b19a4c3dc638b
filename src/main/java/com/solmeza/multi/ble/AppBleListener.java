package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Connection state of the band, reported by BleManager.
 */
public interface AppBleListener {
    void onServiceDiscover(BluetoothGatt gatt, int status);

    void onBLEConnected(BluetoothGatt gatt);

    void onBLEConnecting(String mac);

    void onBLEDisConnected(String mac);

    void onBLEConnectTimeOut();

    void onDataSendTimeOut(byte[] data);

    void onBlueToothError(int errorStatus);
}
