package com.dortano.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.dortano.domain.BlueToothInfo;
import com.dortano.handler.MessageDispatcher;

/**
 * BLE 搜索: 每搜到一台设备, 向 handler 发 4099, "msgarg" 里是 BlueToothInfo
 */
public class BleSearcher {
    private final BluetoothAdapter adapter;
    private boolean scanning = false;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BlueToothInfo info = new BlueToothInfo();
            info.setDevice(device);
            MessageDispatcher.sendObject(4099, info);
        }
    };

    public BleSearcher(Handler handler, BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void setScanning(boolean enable) {
        if (enable && !scanning) {
            scanning = adapter.startLeScan(scanCallback);
        } else if (!enable && scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }
}
