package com.zendatro.bleutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zendatro.bleutil.intf.OnScanLeDeviceCallback;

/**
 * Reads LinkTop thermometers from their adverts: the thermometer puts its reading, in hundredths
 * of a degree, in the major field of an iBeacon frame (manufacturer data 4C 00 02 15, uuid,
 * major, minor, tx power), so no connection is made.
 */
public class LtThermometerApi {
    private static LtThermometerApi instance;
    private final Context context;
    private OnScanLeDeviceCallback scanCallback;

    private LtThermometerApi(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static synchronized LtThermometerApi getInstance(Context context) {
        if (instance == null) {
            instance = new LtThermometerApi(context);
        }
        return instance;
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            int major = readMajor(scanRecord);
            OnScanLeDeviceCallback callback = scanCallback;
            if (major >= 0 && callback != null) {
                callback.onScanResult(device.getAddress(), device.getName(), rssi, major);
            }
        }
    };

    /**
     * Starts an LE scan; each advert that holds an iBeacon frame is reported until
     * stopScanLeDevice.
     */
    public void scanTemperature(OnScanLeDeviceCallback callback) {
        if (scanCallback != null) {
            adapter().stopLeScan(leScanCallback);
        }
        scanCallback = callback;
        adapter().startLeScan(leScanCallback);
    }

    public void stopScanLeDevice() {
        OnScanLeDeviceCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        adapter().stopLeScan(leScanCallback);
        callback.onScanEnd();
    }

    /**
     * The major of the advert's iBeacon frame, or -1 when it holds none.
     */
    static int readMajor(byte[] record) {
        int i = 0;
        while (record != null && i + 1 < record.length && record[i] != 0) {
            int length = record[i] & 0xFF;
            int type = record[i + 1] & 0xFF;
            if (type == 0xFF && length >= 0x1A && i + 1 + length <= record.length
                    && record[i + 2] == 0x4C && record[i + 3] == 0x00
                    && record[i + 4] == 0x02 && record[i + 5] == 0x15) {
                return ((record[i + 22] & 0xFF) << 8) | (record[i + 23] & 0xFF);
            }
            i += length + 1;
        }
        return -1;
    }
}
