package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.UUID;

/**
 * The band's GATT layout: under the service ProtocolUtils.RX_SERVICE_UUID, a write and a notify
 * characteristic for normal commands and a pair for health data.
 */
public class BleGattAttributes {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID_NORMAL = UUID.fromString("00000af1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID_NORMAL = UUID.fromString("00000af2-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID_HEALTH = UUID.fromString("00000af3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID_HEALTH = UUID.fromString("00000af4-0000-1000-8000-00805f9b34fb");

    private static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(ProtocolUtils.RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /** Turns the notify of one characteristic on or off; the result arrives in onDescriptorWrite. */
    private static boolean enableNotify(BluetoothGatt gatt, UUID uuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, uuid);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public static boolean enablePeerDeviceNotifyNormal(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, NOTIFY_UUID_NORMAL, enable);
    }

    public static boolean enablePeerDeviceNotifyHealth(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, NOTIFY_UUID_HEALTH, enable);
    }

    public static BluetoothGattCharacteristic getNormalWriteCharacteristic(BluetoothGatt gatt) {
        return getCharacteristic(gatt, WRITE_UUID_NORMAL);
    }

    public static BluetoothGattCharacteristic getHealthWriteCharacteristic(BluetoothGatt gatt) {
        return getCharacteristic(gatt, WRITE_UUID_HEALTH);
    }
}
