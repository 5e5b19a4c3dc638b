package com.cysavia.band.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 与手环的 GATT 连接。每个事件以有序广播发出（BandService 的接收者会 abortBroadcast）：
 * 写入（含打开通知的描述符写入）成功或失败带特征值 UUID 与写入的数据，读到或通知的数据带 UUID 与数据。
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_DISCONNECTED = "com.cysavia.bandbluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.cysavia.bandbluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_WRT_SUCC = "com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_SUCC";
    public final static String ACTION_DATA_WRT_FAIL = "com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_FAIL";
    public final static String ACTION_DATA_AVAILABLE = "com.cysavia.bandbluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_UUID = "com.cysavia.bandbluetooth.le.EXTRA_UUID";
    public final static String EXTRA_DATA = "com.cysavia.bandbluetooth.le.EXTRA_DATA";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null, null);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getUuid(), characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_DATA_WRT_SUCC : ACTION_DATA_WRT_FAIL,
                    characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_DATA_WRT_SUCC : ACTION_DATA_WRT_FAIL,
                    descriptor.getCharacteristic().getUuid(), descriptor.getValue());
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Intent> mPendingIntents = new LinkedList<Intent>();
    private boolean mSending = false;
    private final Runnable mSent = new Runnable() {
        @Override
        public void run() {
            mSending = false;
            sendNextBroadcast();
        }
    };

    /**
     * 在主线程逐条发出：下一条排在上一条有序广播的投递之后（GATT 回调可能在别的线程，或在接收者处理上一条广播时同步到来）
     */
    private void broadcastUpdate(String action, UUID uuid, byte[] data) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        if (uuid != null) {
            intent.putExtra(EXTRA_UUID, uuid.toString());
        }
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPendingIntents.add(intent);
                sendNextBroadcast();
            }
        });
    }

    private void sendNextBroadcast() {
        if (mSending || mPendingIntents.isEmpty()) {
            return;
        }
        mSending = true;
        sendOrderedBroadcast(mPendingIntents.poll(), null);
        mHandler.post(mSent);
    }

    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public BluetoothGattCharacteristic getCharacteristicByUuid(UUID service, UUID characteristic) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    public void readCharacteristicByUuid(UUID service, UUID characteristic) {
        BluetoothGattCharacteristic mChar = getCharacteristicByUuid(service, characteristic);
        if (mChar != null) {
            mBluetoothGatt.readCharacteristic(mChar);
        }
    }

    public boolean wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            return false;
        }
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public boolean wirteCharacteristicOnNoResponse(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt == null) {
            return false;
        }
        characteristic.setValue(value);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleConst.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public static IntentFilter makeGattUpdateIntentFilter(int priority) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_WRT_SUCC);
        intentFilter.addAction(ACTION_DATA_WRT_FAIL);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);
        intentFilter.setPriority(priority);
        return intentFilter;
    }
}
