// Stand-in for the UTE band SDK (no served package): scans for bands over Android's Bluetooth API and
// hands each device found to the scan listener; connects through the SDK's BluetoothLeService, which is
// ready at once (no service binding is needed here, so status 39 is never reported).
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class BLEServiceOperate {
    private static BLEServiceOperate instance;
    private final BluetoothLeService service;
    private DeviceScanInterfacer scanListener;
    private ServiceStatusCallback serviceStatusCallback;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanListener != null) {
                scanListener.LeScanCallback(device, rssi);
            }
        }
    };

    private BLEServiceOperate(Context context) {
        service = new BluetoothLeService(context.getApplicationContext());
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context);
        }
        return instance;
    }

    static synchronized BluetoothLeService service() {
        return instance == null ? null : instance.service;
    }

    public boolean isSupportBle4_0() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public void setDeviceScanListener(DeviceScanInterfacer listener) {
        scanListener = listener;
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        serviceStatusCallback = callback;
    }

    public BluetoothLeService getBleService() {
        return service;
    }

    public void startLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.startLeScan(leScanCallback);
        }
    }

    public void stopLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }

    public boolean connect(String address) {
        return service.connect(address);
    }

    public void disConnect() {
        service.disconnect();
    }
}
