package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Hands onCharacteristicChanged to the operation listener on the callback executor.
 */
class CharacteristicChangedTask implements Runnable {
    final SyncConnector connector;
    final BluetoothGattCharacteristic characteristic;
    final byte[] value;

    CharacteristicChangedTask(SyncConnector connector, BluetoothGattCharacteristic characteristic, byte[] value) {
        this.connector = connector;
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public void run() {
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onCharacteristicChanged(characteristic, value);
        }
    }
}
