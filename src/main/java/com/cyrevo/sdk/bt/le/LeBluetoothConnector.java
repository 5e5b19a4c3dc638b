package com.cyrevo.sdk.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;

import java.util.UUID;

/**
 * 低功耗蓝牙连接器:秤的串口透传服务,一个特征值既通知数据也接收命令
 */
public class LeBluetoothConnector implements BluetoothConnector {
    private static final String TAG = "LeBluetoothConnector";
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final InnerBTListener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private String name;
    private String address;
    private volatile boolean connected;

    public LeBluetoothConnector(Context context, InnerBTListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void connect(String address, boolean autoConnect) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapterGetter.getAdapter(context);
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.connectFailed(null, address);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        name = device.getName();
        listener.connectStart(name, address);
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        listener.connecting(name, address);
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean write(byte[] values) {
        if (!connected || characteristic == null) {
            return false;
        }
        characteristic.setValue(values);
        return gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            Log.i(TAG, String.format("onConnectionStateChange:%s,%s", status, newState));
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                listener.connectSuccess(name, address);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = connected;
                connected = false;
                characteristic = null;
                g.close();
                if (wasConnected) {
                    listener.disconnected(name, address);
                } else {
                    listener.connectFailed(name, address);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (characteristic == null) {
                Log.i(TAG, "未找到秤的服务");
                g.disconnect();
                return;
            }
            g.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
            if (descriptor == null) {
                listener.readWriteStatus(true, true);
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            listener.readWriteStatus(status == BluetoothGatt.GATT_SUCCESS, status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            listener.notificationData(name, c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listener.writeDataSuccess(name, c.getValue());
            } else {
                listener.writeDateFailed(name, c.getValue());
            }
        }
    };
}
