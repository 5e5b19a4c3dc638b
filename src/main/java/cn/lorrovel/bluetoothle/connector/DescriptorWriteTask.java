package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothGattDescriptor;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Hands onDescriptorWrite to the operation listener on the callback executor.
 */
class DescriptorWriteTask implements Runnable {
    final SyncConnector connector;
    final BluetoothGattDescriptor descriptor;

    DescriptorWriteTask(SyncConnector connector, BluetoothGattDescriptor descriptor) {
        this.connector = connector;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onDescriptorWrite(descriptor);
        }
    }
}
