// Stand-in for the Mio band SDK (no served package): scans for bands over Android's Bluetooth API,
// reports each device found, and reports the scan's end after its duration.
package com.mioglobal.android.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class MioDeviceManager {
    private static MioDeviceManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MioDeviceScanCallback scanCallback;
    private BluetoothAdapter adapter;

    public interface MioDeviceScanCallback {
        void OnDeviceFound_MIO(String deviceName, String deviceMac, String deviceUID, String deviceString, String dfuType, int rssi);

        void OnScanCompleted_MIO();

        void OnBluetoothClosed_MIO();
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanCallback != null) {
                scanCallback.OnDeviceFound_MIO(device.getName(), device.getAddress(), null, device.toString(), null, rssi);
            }
        }
    };

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            StopDeviceScan_MIO();
            if (scanCallback != null) {
                scanCallback.OnScanCompleted_MIO();
            }
        }
    };

    public static synchronized MioDeviceManager GetMioDeviceManager_MIO() {
        if (instance == null) {
            instance = new MioDeviceManager();
        }
        return instance;
    }

    public void SetMioDeviceScanCallback_MIO(MioDeviceScanCallback callback) {
        scanCallback = callback;
    }

    /** Scans for seconds; the end is reported once the time is up. */
    public void StartDeviceScan_MIO(Context context, int mode, int seconds) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (scanCallback != null) {
                scanCallback.OnBluetoothClosed_MIO();
            }
            return;
        }
        handler.removeCallbacks(scanEnd);
        adapter.startLeScan(leScanCallback);
        handler.postDelayed(scanEnd, seconds * 1000L);
    }

    public void StopDeviceScan_MIO() {
        handler.removeCallbacks(scanEnd);
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }

    public MioDeviceConnection GetMioDeviceConnection_MIO(String deviceName, String deviceMac) {
        return new MioDeviceConnection(deviceName, deviceMac);
    }

    public void enableBluetooth(Context context) {
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
