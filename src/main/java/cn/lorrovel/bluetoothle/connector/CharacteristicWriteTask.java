package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Hands onCharacteristicWrite to the operation listener on the callback executor.
 */
class CharacteristicWriteTask implements Runnable {
    final SyncConnector connector;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicWriteTask(SyncConnector connector, BluetoothGattCharacteristic characteristic) {
        this.connector = connector;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onCharacteristicWrite(characteristic);
        }
    }
}
