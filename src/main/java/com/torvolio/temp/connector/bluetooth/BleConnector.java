package com.torvolio.temp.connector.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.torvolio.temp.connector.bean.DeviceBean;
import com.torvolio.temp.connector.bluetooth.callback.OnScanListener;
import com.torvolio.temp.connector.utils.Utils;

/**
 * LE scan for patches: an advertisement that carries a patch MAC (bytes 4 to 9) is reported with
 * the model its device id gives.
 */
public class BleConnector {

    private static BluetoothAdapter.LeScanCallback scanCallback;

    public static void scanDevice(final OnScanListener listener) {
        stopScan();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String mac = Utils.parseMacByScanRecord(scanRecord);
                if (!TextUtils.isEmpty(mac)) {
                    listener.onDeviceFound(new DeviceBean(Utils.parseDeviceType(scanRecord), mac));
                }
            }
        };
        BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
    }

    public static void stopScan() {
        if (scanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
            scanCallback = null;
        }
    }
}
