/*
 * Abstract GATT callback that adds connection success and failure hooks and re-declares
 * onServicesDiscovered as abstract, so every subclass must implement all three methods.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

public abstract class MMBleGattCallback extends BluetoothGattCallback{
    public abstract void onConnectSuccess(BluetoothGatt bluetoothGatt, int status);
    public abstract void onConnectFailure(BleException exception);
    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

}
