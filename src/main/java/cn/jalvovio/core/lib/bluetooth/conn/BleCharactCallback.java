package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * 特征值读、写、notify、indicate 的结果。notify 与 indicate 每收到一包数据回调一次 onSuccess。
 */
public abstract class BleCharactCallback {
    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);
}
