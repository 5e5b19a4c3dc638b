package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Hands onCharacteristicRead to the operation listener on the callback executor.
 */
class CharacteristicReadTask implements Runnable {
    final SyncConnector connector;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicReadTask(SyncConnector connector, BluetoothGattCharacteristic characteristic) {
        this.connector = connector;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onCharacteristicRead(characteristic);
        }
    }
}
