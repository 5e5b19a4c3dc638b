package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.UUID;

/**
 * 在 MMBluetooth 当前连接上操作一个服务的特征值或描述符。先用 withUUIDString 选定，再读、写或使能
 * notify / indicate；结果通过 BleCharactCallback / BleDescriptorCallback 返回。
 */
public class BleConnector {
    private static final String TAG = "BleConnector";
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final MMBluetooth mBluetooth;
    private final BluetoothGatt bluetoothGatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;

    public BleConnector(MMBluetooth bluetooth) {
        this.mBluetooth = bluetooth;
        this.bluetoothGatt = bluetooth.getBluetoothGatt();
    }

    public BleConnector withUUIDString(String serviceUUID, String charactUUID, String descriptorUUID) {
        if (bluetoothGatt != null && !TextUtils.isEmpty(serviceUUID)) {
            service = bluetoothGatt.getService(UUID.fromString(serviceUUID));
        }
        if (service != null && !TextUtils.isEmpty(charactUUID)) {
            characteristic = service.getCharacteristic(UUID.fromString(charactUUID));
        }
        if (characteristic != null && !TextUtils.isEmpty(descriptorUUID)) {
            descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUUID));
        }
        return this;
    }

    public boolean writeCharacteristic(byte[] data, final BleCharactCallback callback) {
        if (characteristic == null) {
            return fail(callback, "characteristic not found");
        }
        final BluetoothGattCharacteristic target = characteristic;
        BluetoothGattCallback listener = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(target.getUuid())) {
                    mBluetooth.removeOperationCallback(this);
                    charactResult(callback, c, status);
                }
            }
        };
        mBluetooth.addOperationCallback(listener);
        target.setValue(data);
        if (!bluetoothGatt.writeCharacteristic(target)) {
            mBluetooth.removeOperationCallback(listener);
            return fail(callback, "writeCharacteristic refused");
        }
        return true;
    }

    public boolean readCharacteristic(final BleCharactCallback callback) {
        if (characteristic == null) {
            return fail(callback, "characteristic not found");
        }
        final BluetoothGattCharacteristic target = characteristic;
        BluetoothGattCallback listener = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(target.getUuid())) {
                    mBluetooth.removeOperationCallback(this);
                    charactResult(callback, c, status);
                }
            }
        };
        mBluetooth.addOperationCallback(listener);
        if (!bluetoothGatt.readCharacteristic(target)) {
            mBluetooth.removeOperationCallback(listener);
            return fail(callback, "readCharacteristic refused");
        }
        return true;
    }

    public boolean writeDescriptor(byte[] data, BleDescriptorCallback callback) {
        if (descriptor == null) {
            return fail(callback, "descriptor not found");
        }
        return writeDescriptor(descriptor, data, callback);
    }

    public boolean readDescriptor(final BleDescriptorCallback callback) {
        if (descriptor == null) {
            return fail(callback, "descriptor not found");
        }
        BluetoothGattCallback listener = descriptorListener(descriptor, callback, true);
        mBluetooth.addOperationCallback(listener);
        if (!bluetoothGatt.readDescriptor(descriptor)) {
            mBluetooth.removeOperationCallback(listener);
            return fail(callback, "readDescriptor refused");
        }
        return true;
    }

    /**
     * Every notification of the characteristic comes to callback.onSuccess. The client
     * configuration descriptor is written for notify, or for indicate when the characteristic only
     * indicates.
     */
    public boolean enableCharacteristicNotification(BleCharactCallback callback) {
        if (characteristic == null) {
            return fail(callback, "characteristic not found");
        }
        boolean indicateOnly = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        return listenTo(characteristic, callback, indicateOnly
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Same as enableCharacteristicNotification with the indication value; uuid names the
     * characteristic in the chosen service.
     */
    public boolean enableCharacteristicIndicate(BleCharactCallback callback, String uuid) {
        BluetoothGattCharacteristic target = characteristic;
        if (service != null && !TextUtils.isEmpty(uuid)) {
            target = service.getCharacteristic(UUID.fromString(uuid));
        }
        if (target == null) {
            return fail(callback, "characteristic not found");
        }
        return listenTo(target, callback, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /**
     * Turns notification on and writes the notify value to the chosen descriptor; callback hears
     * the descriptor write.
     */
    public boolean enableDescriptorNotification(BleDescriptorCallback callback) {
        if (descriptor == null) {
            return fail(callback, "descriptor not found");
        }
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            return fail(callback, "setCharacteristicNotification refused");
        }
        return writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, callback);
    }

    private boolean listenTo(final BluetoothGattCharacteristic target, final BleCharactCallback callback, byte[] configValue) {
        if (!bluetoothGatt.setCharacteristicNotification(target, true)) {
            return fail(callback, "setCharacteristicNotification refused");
        }
        mBluetooth.putNotifyCallback(target.getUuid(), new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                callback.onSuccess(c);
            }
        });
        BluetoothGattDescriptor config = target.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config == null) {
            return fail(callback, "client configuration descriptor not found");
        }
        config.setValue(configValue);
        if (!bluetoothGatt.writeDescriptor(config)) {
            return fail(callback, "writeDescriptor refused");
        }
        return true;
    }

    private boolean writeDescriptor(BluetoothGattDescriptor target, byte[] data, BleDescriptorCallback callback) {
        BluetoothGattCallback listener = descriptorListener(target, callback, false);
        mBluetooth.addOperationCallback(listener);
        target.setValue(data);
        if (!bluetoothGatt.writeDescriptor(target)) {
            mBluetooth.removeOperationCallback(listener);
            return fail(callback, "writeDescriptor refused");
        }
        return true;
    }

    private BluetoothGattCallback descriptorListener(final BluetoothGattDescriptor target, final BleDescriptorCallback callback, final boolean read) {
        return new BluetoothGattCallback() {
            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                if (read) {
                    handle(d, status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                if (!read) {
                    handle(d, status);
                }
            }

            private void handle(BluetoothGattDescriptor d, int status) {
                if (!d.getUuid().equals(target.getUuid())
                        || !d.getCharacteristic().getUuid().equals(target.getCharacteristic().getUuid())) {
                    return;
                }
                mBluetooth.removeOperationCallback(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(d);
                } else {
                    callback.onFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
            }
        };
    }

    private static void charactResult(BleCharactCallback callback, BluetoothGattCharacteristic c, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(c);
        } else {
            callback.onFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
        }
    }

    private static boolean fail(Object callback, String description) {
        BleLog.e(TAG, description);
        BleException exception = new BleException(BleException.ERROR_CODE_OTHER, description);
        if (callback instanceof BleCharactCallback) {
            ((BleCharactCallback) callback).onFailure(exception);
        } else if (callback instanceof BleDescriptorCallback) {
            ((BleDescriptorCallback) callback).onFailure(exception);
        }
        return false;
    }
}
