// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): its GATT client over
// Android's Bluetooth API. setBLEService connects to the device by MAC, discovers its services and hands
// each step to the listeners; notifications and reads both reach OnDataAvailableListener.onCharacteristicRead.
package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;

import java.util.List;
import java.util.UUID;

public class BluetoothLeClass {
    /** The thermometers' data characteristic; the other characteristics carry the other models' data. */
    public static final UUID GetCharacteristicID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Config config = new Config();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCallback gattCallback;
    private OnServiceDiscoverListener onServiceDiscoverListener;
    private OnsetDevicePreipheral onsetDevicePreipheral;
    private OnDataAvailableListener onDataAvailableListener;
    private OnConnectListener onConnectListener;
    private OnDisconnectListener onDisconnectListener;

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public interface OnsetDevicePreipheral {
        void setDevicePreipheral(android.bluetooth.BluetoothDevice device, int model, String serialNumber, float softwareVersion);
    }

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public Config getConfig() {
        return config;
    }

    public void setBluetoothGattCallback() {
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (onConnectListener != null) {
                        onConnectListener.onConnect(g);
                    }
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && onDisconnectListener != null) {
                    onDisconnectListener.onDisconnect(g);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && onServiceDiscoverListener != null) {
                    onServiceDiscoverListener.onServiceDiscover(g);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicRead(g, characteristic);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                if (onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicRead(g, characteristic);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (onDataAvailableListener != null) {
                    onDataAvailableListener.onCharacteristicWrite(g, characteristic);
                }
            }
        };
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener listener) {
        onServiceDiscoverListener = listener;
    }

    public void setOnsetDevicePreipheral(OnsetDevicePreipheral listener) {
        onsetDevicePreipheral = listener;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        onDataAvailableListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        onDisconnectListener = listener;
    }

    /** Connects to the device with this MAC; false when Bluetooth or the address is not usable. */
    public boolean setBLEService(String address) {
        if (adapter == null || gattCallback == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return true;
        }
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, ConnectBleServiceInfo info) {
        return setCharacteristicNotification(characteristic, enabled);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic.getValue() != null && gatt.writeCharacteristic(characteristic);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && gatt.readCharacteristic(characteristic);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
