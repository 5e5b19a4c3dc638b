/*
 * Performs one queued GATT write on a GattS02 connection, chosen by writeData.write_type. Types 1
 * and 7 write the data to the notify or the name characteristic, record it as currentWriteData and
 * make sure the worker thread runs. Type 5 writes the descriptor carried in writeData.object. Any
 * other type clears writeBusy and moves on to the next queued write.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGattDescriptor;

import cc.norvaria.sdk.ble.utils.BleWriteData;

/**
 * 写数据
 */
final class GattWriteTask implements Runnable {

    private GattS02 gattS02;
    private BleWriteData writeData;

    GattWriteTask(GattS02 gattS02, BleWriteData data) {
        this.gattS02 = gattS02;
        this.writeData = data;
    }

    @Override
    public final void run() {
        // If the characteristic is missing, the task returns without recording the data or
        // starting the worker.
        if (this.writeData.write_type == 1) {
            if (gattS02.notifyCharacteristicP == null) {
                return;
            }
            gattS02.notifyCharacteristicP.setWriteType(1);
            gattS02.notifyCharacteristicP.setValue(writeData.write_data);
            gattS02.gatt.writeCharacteristic(gattS02.notifyCharacteristicP);
            // Recorded after the write call is issued, then the worker thread is started if none
            // exists.
            gattS02.currentWriteData = writeData;
            if (gattS02.workerThread == null) {
                gattS02.startWorkerThread();
            }
        } else if (this.writeData.write_type == 7) {
            if (gattS02.nameWriteCharacteristic == null) {
                return;
            }
            gattS02.nameWriteCharacteristic.setWriteType(1);
            gattS02.nameWriteCharacteristic.setValue(writeData.write_data);
            gattS02.gatt.writeCharacteristic(gattS02.nameWriteCharacteristic);
            gattS02.currentWriteData = writeData;
            if (gattS02.workerThread == null) {
                gattS02.startWorkerThread();
            }
        } else if (this.writeData.write_type == 5) {
            // object must hold a descriptor; whatever value it already carries is written, since
            // none is set here.
            final BluetoothGattDescriptor bluetoothGattDescriptor =
                    (BluetoothGattDescriptor) writeData.object;
            gattS02.gatt.writeDescriptor(bluetoothGattDescriptor);
        } else {
            // 其他写类型：清除写入标记并写入下一条数据
            gattS02.writeBusy = false;
            gattS02.sendNextWrite();
        }
    }
}
