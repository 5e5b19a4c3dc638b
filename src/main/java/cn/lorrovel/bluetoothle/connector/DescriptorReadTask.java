package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothGattDescriptor;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Hands onDescriptorRead to the operation listener on the callback executor.
 */
class DescriptorReadTask implements Runnable {
    final SyncConnector connector;
    final BluetoothGattDescriptor descriptor;

    DescriptorReadTask(SyncConnector connector, BluetoothGattDescriptor descriptor) {
        this.connector = connector;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onDescriptorRead(descriptor);
        }
    }
}
