// Stand-in for the Mio band SDK (no served package): connects to the band over Android's GATT and
// reports its heart rate from the standard heart-rate service (180D, measurement 2A37). The band's own
// record protocol (today's activity, workouts) is nowhere in the project: each request answers with
// the next record that a run has played (playTodayADLRecord, playWorkoutRecord, playExerciseRecord).
package com.mioglobal.android.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.UUID;

public class MioDeviceConnection {
    private static final UUID HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final ArrayDeque<MioUserSetting.ADLTodayData> todayRecords = new ArrayDeque<>();
    private static final ArrayDeque<MioUserSetting.WorkoutRecord> workoutRecords = new ArrayDeque<>();
    private static final ArrayDeque<MioUserSetting.ExerciseRecord> exerciseRecords = new ArrayDeque<>();

    private final String deviceName;
    private final String deviceMac;
    private String deviceUID;
    private boolean enterDFUMode;
    private volatile boolean connected;
    private BluetoothGatt gatt;
    private MioDeviceCallBack deviceCallBack;
    private MioBikeSensorCallBack bikeSensorCallBack;
    private MioDeviceConnectionCallback connectionCallback;
    private MioDeviceHRMCallback hrmCallback;
    private MioDeviceRSSICallback rssiCallback;
    private MioDeviceBatteryCallback batteryCallback;

    public interface MioDeviceConnectionCallback {
        void OnDeviceConnected_MIO(String devicename, String deviceUID);

        void OnDeviceDisconnected_MIO(String devicename, String deviceUID);

        void OnBluetoothClosed_MIO(String devicename, String deviceUID);
    }

    public interface MioDeviceHRMCallback {
        void OnDeviceHRMChanged_MIO(int value);
    }

    public interface MioDeviceRSSICallback {
        void OnDeviceRSSIChanged_MIO(int rssi);
    }

    public interface MioDeviceBatteryCallback {
        void OnDeviceBatteryChanged_MIO(int battery);
    }

    MioDeviceConnection(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public void setIsEnterDFUMode(boolean enterDFUMode) {
        this.enterDFUMode = enterDFUMode;
    }

    public void setMioDeviceCallBack(MioDeviceCallBack callBack) {
        deviceCallBack = callBack;
    }

    public void SetBikeSensorCallBack_MIO(MioBikeSensorCallBack callBack) {
        bikeSensorCallBack = callBack;
    }

    public void SetMioDeviceConnectionCallback_MIO(MioDeviceConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void SetMioDeviceHRMCallback_MIO(MioDeviceHRMCallback callback) {
        hrmCallback = callback;
    }

    public void SetMioDeviceRSSICallback_MIO(MioDeviceRSSICallback callback) {
        rssiCallback = callback;
    }

    public void SetMioDeviceBatteryCallback_MIO(MioDeviceBatteryCallback callback) {
        batteryCallback = callback;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                lost();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(HEART_RATE);
            BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(HEART_RATE_MEASUREMENT);
            if (measurement != null && g.setCharacteristicNotification(measurement, true)) {
                BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CONFIG);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(config);
                }
            }
            connected = true;
            if (connectionCallback != null) {
                connectionCallback.OnDeviceConnected_MIO(deviceName, deviceUID);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()) || value == null || value.length < 2 || hrmCallback == null) {
                return;
            }
            // flags bit 0: the rate is a 16-bit value, else one byte
            int rate = (value[0] & 0x01) != 0 && value.length >= 3 ? (value[1] & 0xFF) | (value[2] & 0xFF) << 8 : value[1] & 0xFF;
            hrmCallback.OnDeviceHRMChanged_MIO(rate);
        }
    };

    public void Connect_MIO(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (connectionCallback != null) {
                connectionCallback.OnBluetoothClosed_MIO(deviceName, deviceUID);
            }
            return;
        }
        if (gatt != null) {
            gatt.close();
        }
        gatt = adapter.getRemoteDevice(deviceMac).connectGatt(context, false, gattCallback);
    }

    public void Disconnect_MIO() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        lost();
    }

    private void lost() {
        if (connected) {
            connected = false;
            if (connectionCallback != null) {
                connectionCallback.OnDeviceDisconnected_MIO(deviceName, deviceUID);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean GetTodayADLRecord_MIO() {
        MioUserSetting.ADLTodayData record;
        synchronized (todayRecords) {
            record = todayRecords.poll();
        }
        if (!connected || record == null || deviceCallBack == null) {
            return false;
        }
        deviceCallBack.onGetTodayADLRecord(record, (byte) 0);
        return true;
    }

    public boolean GetWorkoutRecord_MIO(boolean resume) {
        MioUserSetting.WorkoutRecord record;
        synchronized (workoutRecords) {
            record = workoutRecords.poll();
        }
        if (!connected || record == null || deviceCallBack == null) {
            return false;
        }
        deviceCallBack.onGetWorkoutRecord(record, (short) 1, (short) 1, (byte) 0);
        return true;
    }

    public boolean GetAlpha2Record_MIO(boolean resume) {
        MioUserSetting.ExerciseRecord record;
        synchronized (exerciseRecords) {
            record = exerciseRecords.poll();
        }
        if (!connected || record == null || deviceCallBack == null) {
            return false;
        }
        deviceCallBack.onGetAlpha2Record(record, (short) 1, (short) 1, (byte) 0);
        return true;
    }

    public void EndSYNC_MIO() {
        if (connected && deviceCallBack != null) {
            deviceCallBack.DidEndSYNC((byte) 0);
        }
    }

    /** A run plays today's activity record that the band holds. */
    public static void playTodayADLRecord(MioUserSetting.ADLTodayData record) {
        synchronized (todayRecords) {
            todayRecords.add(record);
        }
    }

    /** A run plays a Fuse workout record that the band holds. */
    public static void playWorkoutRecord(MioUserSetting.WorkoutRecord record) {
        synchronized (workoutRecords) {
            workoutRecords.add(record);
        }
    }

    /** A run plays an Alpha 2 exercise record that the band holds. */
    public static void playExerciseRecord(MioUserSetting.ExerciseRecord record) {
        synchronized (exerciseRecords) {
            exerciseRecords.add(record);
        }
    }
}
