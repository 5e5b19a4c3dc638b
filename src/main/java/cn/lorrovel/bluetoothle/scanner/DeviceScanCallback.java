package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Hands each scan result from the Bluetooth thread to the scanner's main-looper handler
 * (MSG_SCAN_RESULT).
 */
class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    private final DeviceScanner scanner;

    DeviceScanCallback(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!scanner.scanning) {
            return;
        }
        scanner.handler.obtainMessage(2, new ScanDeviceWrapper(device, rssi, scanRecord)).sendToTarget();
    }
}
