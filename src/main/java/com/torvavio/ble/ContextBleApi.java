package com.torvavio.ble;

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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvavio.ble.utils.NumberConverter;
import com.torvavio.ble.utils.QNLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The scale SDK on Android 4.3 and later. Nothing runs before the app id is ready: the vendor's
 * app id check is not in the project, so initSDK accepts no id and reports ERROR_APP_ID.
 * Behind it: LE scan, GATT connection with the scale's notifications on, and weighings. The
 * scale's frame format is not in the project; this SDK reads FRAME_WEIGHT frames: the kind byte,
 * a steady flag (1 steady), the weight in hundredths of a kg (uint16 little-endian) and the
 * impedance in ohms (uint16 little-endian). A steady weight is analysed for the connected user
 * (BMI; body fat by Deurenberg's formula; water and muscle from the lean share; bone; BMR by
 * Mifflin-St Jeor).
 */
public class ContextBleApi implements QNBleApi {

    public static final int ERROR_APP_ID = 7;
    public static final int ERROR_BLUETOOTH = 8;

    static final byte FRAME_WEIGHT = 0x10;

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean appIdReady;

    private int weightUnit;

    private BluetoothAdapter.LeScanCallback scanCallback;

    private final Map<String, BluetoothGatt> gatts = new HashMap<>();

    public ContextBleApi(Context context) {
        this.context = context;
    }

    @Override
    public void initSDK(String appId, boolean debug, QNResultCallback callback) {
        QNLog.DEBUG = debug;
        QNLog.log("app id not accepted:", appId);
        callback.onCompete(ERROR_APP_ID);
    }

    @Override
    public boolean isAppIdReady(QNResultCallback callback) {
        callback.onCompete(appIdReady ? 0 : ERROR_APP_ID);
        return appIdReady;
    }

    @Override
    public void setWeightUnit(int unit) {
        weightUnit = unit;
    }

    @Override
    public int getWeightUnit() {
        return weightUnit;
    }

    @Override
    public float convertUnit(int unit, float weightKg) {
        return NumberConverter.convertByType(unit, weightKg);
    }

    @Override
    public void setScanMode(int scanMode) {
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public void startLeScan(final String deviceName, final String searchMac, final QNBleScanCallback callback) {
        if (!isAppIdReady(callback)) {
            return;
        }
        stopScan();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String name = device.getName();
                if (TextUtils.isEmpty(name) || (deviceName != null && !deviceName.equals(name))
                        || (searchMac != null && !searchMac.equals(device.getAddress()))) {
                    return;
                }
                final QNBleDevice d = new QNBleDevice(device);
                d.rssi = rssi;
                d.record = scanRecord;
                d.deviceState = QNBleDevice.DEVICE_STATE_ON;
                d.loadModel(context);
                callback.onScan(d);
            }
        };
        if (!adapter().startLeScan(scanCallback)) {
            scanCallback = null;
            callback.onCompete(ERROR_BLUETOOTH);
        }
    }

    @Override
    public void stopScan() {
        if (scanCallback != null) {
            adapter().stopLeScan(scanCallback);
            scanCallback = null;
        }
    }

    @Override
    public boolean isScanning() {
        return scanCallback != null;
    }

    @Override
    public void connectDevice(QNBleDevice qnBleDevice, String userId, int gender, int height, Date birthday, QNBleCallback callback) {
        if (!isAppIdReady(callback)) {
            return;
        }
        final QNUser user = new QNUser(userId, height, gender, birthday);
        final QNBleDevice device = qnBleDevice;
        final QNBleCallback cb = callback;
        disconnectDevice(device.getMac());
        cb.onConnectStart(device);
        BluetoothDevice remote = device.bluetoothDevice != null ? device.bluetoothDevice : adapter().getRemoteDevice(device.getMac());
        BluetoothGatt gatt = remote.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatts.remove(device.getMac());
                    g.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onDisconnected(device);
                        }
                    });
                }
            }

            private final ArrayList<BluetoothGattDescriptor> pending = new ArrayList<>();

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            g.setCharacteristicNotification(c, true);
                            BluetoothGattDescriptor descriptor = c.getDescriptor(CCC);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                pending.add(descriptor);
                            }
                        }
                    }
                }
                writeNext(g);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                writeNext(g);
            }

            private void writeNext(BluetoothGatt g) {
                while (!pending.isEmpty()) {
                    if (g.writeDescriptor(pending.remove(0))) {
                        return;
                    }
                }
                device.saveModel(context);
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onConnected(device);
                        cb.onCompete(0);
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                final byte[] frame = c.getValue();
                if (frame == null || frame.length < 4 || frame[0] != FRAME_WEIGHT) {
                    return;
                }
                final float weight = ((frame[2] & 0xff) | (frame[3] & 0xff) << 8) / 100f;
                if (frame.length >= 6) {
                    user.resistance = (frame[4] & 0xff) | (frame[5] & 0xff) << 8;
                }
                user.weight = weight;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (frame[1] == 1) {
                            cb.onReceivedData(device, analyse(user, weight, device.isModelTwo()));
                        } else {
                            cb.onUnsteadyWeight(device, weight);
                        }
                    }
                });
            }
        });
        gatts.put(device.getMac(), gatt);
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * The weighing's items for this user; a weight-only model gives the weight and BMI alone.
     */
    static QNData analyse(QNUser user, float weight, boolean weightOnly) {
        QNData data = new QNData();
        data.add(new QNItemData(2, weight));
        float h = user.height / 100f;
        if (h <= 0) {
            return data;
        }
        float bmi = weight / (h * h);
        data.add(new QNItemData(3, bmi));
        if (weightOnly || user.birthday == null) {
            return data;
        }
        int age = user.getAge();
        int male = user.gender == 1 ? 1 : 0;
        float fat = Math.max(5f, 1.2f * bmi + 0.23f * age - 10.8f * male - 5.4f);
        float lean = 100f - fat;
        data.add(new QNItemData(4, fat));
        data.add(new QNItemData(7, lean * 0.73f));
        data.add(new QNItemData(9, lean * (male == 1 ? 0.78f : 0.72f)));
        data.add(new QNItemData(10, weight * lean / 100f * 0.06f));
        data.add(new QNItemData(12, 10f * weight + 6.25f * user.height - 5f * age + (male == 1 ? 5f : -161f)));
        return data;
    }

    @Override
    public void connectDevice(String mac, String userId, int gender, int height, Date birthday, QNBleCallback callback) {
        QNBleDevice device = new QNBleDevice();
        device.mac = mac;
        connectDevice(device, userId, gender, height, birthday, callback);
    }

    @Override
    public void autoConnect(final String userId, final int gender, final int height, final Date birthday, final QNBleCallback callback) {
        startLeScan(null, null, new QNBleScanCallback() {
            @Override
            public void onScan(QNBleDevice device) {
                stopScan();
                connectDevice(device, userId, gender, height, birthday, callback);
            }

            @Override
            public void onCompete(int code) {
                if (code != 0) {
                    callback.onCompete(code);
                }
            }
        });
    }

    @Override
    public void disconnectDevice(String deviceMac) {
        BluetoothGatt gatt = gatts.remove(deviceMac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public void disconnectAll() {
        for (String mac : new ArrayList<>(gatts.keySet())) {
            disconnectDevice(mac);
        }
    }

    @Override
    public void deleteUser(String userId) {
    }

    @Override
    public void setReceiveOrIgnoreStorageData(int type) {
    }
}
