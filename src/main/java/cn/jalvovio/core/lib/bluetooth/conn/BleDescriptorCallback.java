package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * 描述符读、写、使能的结果。
 */
public abstract class BleDescriptorCallback {
    public abstract void onSuccess(BluetoothGattDescriptor descriptor);

    public abstract void onFailure(BleException exception);
}
