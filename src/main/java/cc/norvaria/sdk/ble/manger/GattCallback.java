package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cc.norvaria.sdk.ble.utils.TLUtil;
import cc.norvaria.sdk.ble.utils.UUIDUtils;

/**
 * Routes every GATT event from the BLE stack to its owning GattS02, which holds the connection
 * state, the write queue and the discovered characteristics.
 */
final class GattCallback extends BluetoothGattCallback {

    private GattS02 owner;

    GattCallback(GattS02 owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        // On connect the old write queue and busy flag are reset before discovery, so writes
        // queued for a previous link are never sent on the new one.
        if(newState == BluetoothGatt.STATE_CONNECTED) {
            owner.writeQueue.clear();
            GattS02.setWriteBusy(owner, false);
            owner.bluetoothGatt.discoverServices();
        } else {
            // Disconnect handling runs only once per link: events after the owner is no longer
            // connected are ignored.
            if(owner.connected) {
                GattS02.setReady(owner, false);
                GattS02.handleDisconnect(owner);
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        // On failure nothing is looked up and the write queue is not restarted.
        if(status == BluetoothGatt.GATT_SUCCESS) {
            // The command, data and battery services must all be present, since getService returns
            // null for a missing one and the next getCharacteristic call would then throw.
            owner.cmdService = owner.bluetoothGatt.getService(UUIDUtils.CMD_SERVICE);
            owner.cmdReadCharacteristic = owner.cmdService.getCharacteristic(UUIDUtils.CMD_READ_CHARACTERISTIC);
            owner.cmdWriteCharacteristic = owner.cmdService.getCharacteristic(UUIDUtils.CMD_WRITE_CHARACTERISTIC);
            owner.cmdBtWriteCharacteristic = owner.cmdService.getCharacteristic(UUIDUtils.CMD_BT_WRITE_CHARACTERISTIC);
            owner.cmdBtReadCharacteristic = owner.cmdService.getCharacteristic(UUIDUtils.CMD_BT_READ_CHARACTERISTIC);
            owner.cmdLogReadCharacteristic = owner.cmdService.getCharacteristic(UUIDUtils.CMD_LOG_READ_CHARACTERISTIC);

            owner.dataService = owner.bluetoothGatt.getService(UUIDUtils.DATA_SERVICE);
            owner.dataReadCharacteristic = owner.dataService.getCharacteristic(UUIDUtils.DATA_READ_CHARACTERISTIC);
            owner.dataWriteCharacteristic = owner.dataService.getCharacteristic(UUIDUtils.DATA_WRITE_CHARACTERISTIC);
            owner.dataWaveCharacteristic = owner.dataService.getCharacteristic(UUIDUtils.DATA_WAVE_CHARACTERISTIC);

            owner.batteryService = owner.bluetoothGatt.getService(UUIDUtils.BATTERY_SERVICE);
            owner.batteryLevelCharacteristic = owner.batteryService.getCharacteristic(UUIDUtils.BATTERY_LEVEL_CHARACTERISTIC);

            // Notifications are enabled in this order; each descriptor write finishes in
            // onDescriptorWrite, which moves on to the next queued write.
            GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.cmdReadCharacteristic);
            GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.cmdLogReadCharacteristic);

            GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.dataReadCharacteristic);
            GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.dataWaveCharacteristic);

            GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.batteryLevelCharacteristic);

            // This characteristic may be absent from the command service, so it is the only one
            // checked for null.
            if (owner.cmdBtReadCharacteristic != null) {
                GattS02.enableNotification(owner, true, owner.bluetoothGatt, owner.cmdBtReadCharacteristic);
            }

            // Starts draining the queued writes, including the notification enables above.
            owner.writeNext();
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, final int status) {

    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications are dispatched by characteristic UUID; any characteristic not listed falls
        // through to the CRC-checked frame parser.
        byte[] value = characteristic.getValue();
        if (characteristic.getUuid().equals(UUIDUtils.DATA_WAVE_CHARACTERISTIC)) {
            GattS02.handleWaveData(owner, value);
        } else if (characteristic.getUuid().equals(UUIDUtils.BATTERY_LEVEL_CHARACTERISTIC)) {
            GattS02.handleBatteryData(owner, value);
        } else if (characteristic.getUuid().equals(UUIDUtils.CMD_BT_READ_CHARACTERISTIC)) {
            GattS02.handleCmdBtReadData(owner, value);
        } else if (characteristic.getUuid().equals(UUIDUtils.DATA_READ_CHARACTERISTIC)) {
            GattS02.handleDataReadData(owner, value);
        } else if (characteristic.getUuid().equals(UUIDUtils.CMD_LOG_READ_CHARACTERISTIC)) {
            owner.logHandler.handleLogData(value);
        } else {
            // Frames that fail the CRC8 check are dropped without notice.
            if (TLUtil.validateCRC8(value)) {
                GattS02.parseFrame(owner, value);
            }
        }

    }

    @Override
    public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {

    }

    @Override
    public final void onDescriptorWrite(final BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        // Each descriptor write completion clears the busy flag, then either reports an empty
        // queue or sends the next write.
        if(owner.writeQueue.isEmpty()) {
            GattS02.setWriteBusy(owner, false);
            GattS02.onQueueEmpty(owner);
        } else {
            GattS02.setWriteBusy(owner, false);
            owner.writeNext();
        }
    }
}
