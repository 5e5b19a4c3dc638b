package com.cynenix.micms.connection.services;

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
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.mirhythm.algthm.RTECG;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 心电记录仪的 GATT 服务：连接、发现服务、读写特征值，并以 com.cynenix.bluenrg.ACTION_* 广播把结果交给 BLEConnection。
 * 心电特征值的每个通知由 13 字节的组构成：12 字节装 8 个样点（见 DataProgress.toECGWaveDatas），1 字节导联脱落标志，
 * 与记录仪文件的格式相同；每个样点经滤波与分析后交给观察者 update(样点, -1, 导联脱落, 心率)。
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();
    private static final String ACTION = "com.cynenix.bluenrg.";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private final List<IBLEWatcher> mWatchers = new CopyOnWriteArrayList<>();
    private final Queue<BluetoothGattCharacteristic> mNotifyQueue = new LinkedList<>();
    private boolean mNotifyEnable;
    private final short[] mWave = new short[1];
    private final short[] mState = new short[1];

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
                broadcastUpdate("ACTION_GATT_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate("ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_PRESENTATION.equals(characteristic.getUuid())) {
                if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null && characteristic.getValue().length > 0) {
                    Intent intent = new Intent(ACTION + "ACTION_GATT_BATTARY_LEVEL");
                    intent.putExtra("devices_battery_level", characteristic.getValue()[0]);
                    send(intent);
                }
            } else if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
                Intent intent = new Intent(ACTION + "ACTION_GATT_GET_INFO_SUCCESS");
                intent.putExtra("device_info", characteristic.getValue());
                send(intent);
            } else {
                broadcastUpdate("ACTION_GATT_GET_INFO_FAIL");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null) return;
            if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_ECG_DATA.equals(characteristic.getUuid())) {
                progressEcg(value);
            } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_WRITEABLE_COMMAND.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION + "ACTION_GATT_COMMAND_AVAILABLE");
                intent.putExtra("ble_commands_response", value);
                send(intent);
            } else if (UuidAndBroadcastFilter.UUID_CHARACTERISTIC_STEP_DATA.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION + "ACTION_GATT_STEP_AVAILABLE");
                intent.putExtra("ble_step_data", MathUtil.bytes2Int(value));
                send(intent);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            nextNotification();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(ACTION + "ACTION_GATT_RSSI");
                intent.putExtra("devices_rssi", rssi);
                send(intent);
            }
        }
    };

    private void progressEcg(byte[] value) {
        for (int i = 0; i + 13 <= value.length; i += 13) {
            boolean isLeadOff = value[i + 12] != 0;
            List<Short> datas = DataProgress.toECGWaveDatas(Arrays.copyOfRange(value, i, i + 6));
            datas.addAll(DataProgress.toECGWaveDatas(Arrays.copyOfRange(value, i + 6, i + 12)));
            for (Short data : datas) {
                mWave[0] = data;
                RTECG.filter(mWave, 1);
                RTECG.diagnose(mWave, isLeadOff, mState);
                for (IBLEWatcher watcher : mWatchers) {
                    watcher.update(mWave[0], (short) -1, isLeadOff, mState[0]);
                }
            }
        }
    }

    private void broadcastUpdate(String action) {
        send(new Intent(ACTION + action));
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager == null) return false;
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) return false;
        // 同一设备已有 gatt 时重连
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device;
        try {
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            return false;
        }
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mBluetoothDeviceAddress = null;
    }

    public void discoverServices() {
        if (mBluetoothGatt != null) mBluetoothGatt.discoverServices();
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) mBluetoothGatt.readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 逐个打开（或关闭）通知，全部写完后发送 ACTION_GATT_NOTIFYCATION_SETTED
     */
    public void setCharacteristicNotifications(Queue<BluetoothGattCharacteristic> characteristics, boolean enabled) {
        mNotifyQueue.clear();
        mNotifyQueue.addAll(characteristics);
        mNotifyEnable = enabled;
        nextNotification();
    }

    private void nextNotification() {
        BluetoothGattCharacteristic characteristic = mNotifyQueue.poll();
        if (characteristic == null || mBluetoothGatt == null) {
            if (characteristic == null) broadcastUpdate("ACTION_GATT_NOTIFYCATION_SETTED");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, mNotifyEnable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UuidAndBroadcastFilter.UUID_CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            nextNotification();
            return;
        }
        descriptor.setValue(mNotifyEnable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!mBluetoothGatt.writeDescriptor(descriptor)) nextNotification();
    }

    public void readRemoteRssi() {
        if (mBluetoothGatt != null) mBluetoothGatt.readRemoteRssi();
    }

    public void addWatcher(IBLEWatcher watcher) {
        if (!mWatchers.contains(watcher)) mWatchers.add(watcher);
    }

    public void removeWatcher(IBLEWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public void removeAll() {
        mWatchers.clear();
    }
}
