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
            owner.writeBusy = false;
            bluetoothGatt.discoverServices();
        } else {
            // Disconnect handling runs only once per link: events after the owner has closed or
            // dropped its gatt are ignored.
            if(owner.gatt != null) {
                owner.ready = false;
                owner.onGattClosed();
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        // On failure nothing is looked up and the write queue is not restarted.
        if(status == BluetoothGatt.GATT_SUCCESS) {
            // The command, data and battery services must all be present, since getService returns
            // null for a missing one and the next getCharacteristic call would then throw.
            // Commands go to the command write characteristic (notifyCharacteristicP) and their
            // answers come on the command read one (Q); the acks of data frames go to the data
            // write characteristic (commandWriteCharacteristic); the name is written to the BT one.
            owner.mainService = bluetoothGatt.getService(UUIDUtils.CMD_SERVICE);
            owner.notifyCharacteristicQ = owner.mainService.getCharacteristic(UUIDUtils.CMD_READ_CHARACTERISTIC);
            owner.notifyCharacteristicP = owner.mainService.getCharacteristic(UUIDUtils.CMD_WRITE_CHARACTERISTIC);
            owner.nameWriteCharacteristic = owner.mainService.getCharacteristic(UUIDUtils.CMD_BT_WRITE_CHARACTERISTIC);
            owner.readCharacteristicU = owner.mainService.getCharacteristic(UUIDUtils.CMD_BT_READ_CHARACTERISTIC);
            owner.characteristicR = owner.mainService.getCharacteristic(UUIDUtils.CMD_LOG_READ_CHARACTERISTIC);

            owner.secondService = bluetoothGatt.getService(UUIDUtils.DATA_SERVICE);
            owner.notifyCharacteristicW = owner.secondService.getCharacteristic(UUIDUtils.DATA_READ_CHARACTERISTIC);
            owner.commandWriteCharacteristic = owner.secondService.getCharacteristic(UUIDUtils.DATA_WRITE_CHARACTERISTIC);
            owner.notifyCharacteristicX = owner.secondService.getCharacteristic(UUIDUtils.DATA_WAVE_CHARACTERISTIC);

            owner.readCharacteristicS = bluetoothGatt.getService(UUIDUtils.BATTERY_SERVICE).getCharacteristic(UUIDUtils.BATTERY_LEVEL_CHARACTERISTIC);

            // Notifications are enabled in this order; each descriptor write finishes in
            // onDescriptorWrite, which moves on to the next queued write.
            owner.enableNotification(true, bluetoothGatt, owner.notifyCharacteristicQ);
            owner.enableNotification(true, bluetoothGatt, owner.characteristicR);

            owner.enableNotification(true, bluetoothGatt, owner.notifyCharacteristicW);
            owner.enableNotification(true, bluetoothGatt, owner.notifyCharacteristicX);

            owner.enableNotification(true, bluetoothGatt, owner.readCharacteristicS);

            // This characteristic may be absent from the command service, so it is the only one
            // checked for null.
            if (owner.readCharacteristicU != null) {
                owner.enableNotification(true, bluetoothGatt, owner.readCharacteristicU);
            }

            // Starts draining the queued writes, including the notification enables above.
            owner.sendNextWrite();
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
            owner.handleFrameData(value);
        } else if (characteristic.getUuid().equals(UUIDUtils.BATTERY_LEVEL_CHARACTERISTIC)) {
            owner.dispatchPowerLevel(value);
        } else if (characteristic.getUuid().equals(UUIDUtils.CMD_BT_READ_CHARACTERISTIC)) {
            owner.handleCommandResponse(value);
        } else if (characteristic.getUuid().equals(UUIDUtils.DATA_READ_CHARACTERISTIC)) {
            owner.handleBodyData(value);
        } else if (characteristic.getUuid().equals(UUIDUtils.CMD_LOG_READ_CHARACTERISTIC)) {
            owner.callback.handleLogData(value);
        } else {
            // Frames that fail the CRC8 check are dropped without notice.
            if (TLUtil.validateCRC8(value)) {
                owner.handleCommandResponse(value);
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
        // An empty queue means every notification is on: the connect sequence starts with the
        // SN password.
        if(owner.writeQueue.isEmpty()) {
            owner.writeBusy = false;
            owner.sendSnPassword();
        } else {
            owner.writeBusy = false;
            owner.sendNextWrite();
        }
    }
}
