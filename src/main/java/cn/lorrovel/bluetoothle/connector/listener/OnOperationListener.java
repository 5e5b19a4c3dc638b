package cn.lorrovel.bluetoothle.connector.listener;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.lorrovel.bluetoothle.connector.Command;

/**
 * Results of GATT operations; called on the connector's callback thread, never the UI thread.
 */
public interface OnOperationListener {
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

    void onDescriptorRead(BluetoothGattDescriptor descriptor);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor);

    void onCommandResult(int result, Command command);
}
