/*
 * Watches BLE scan results for a device named BodyDfu2 and hands the first match to its helper.
 */
package cc.norvaria.sdk.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class DfuScanCallback implements BluetoothAdapter.LeScanCallback {
    private DfuHelperS02 helper;

    DfuScanCallback(DfuHelperS02 helper) {
        this.helper = helper;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name;
        if (device.getName() == null) {
            name = "";
        } else {
            name = device.getName().trim();
        }
        // The deviceFound flag is set before scanning stops, so results arriving late do not
        // report the device twice; a null name counts as empty and never matches.
        if (name.equals("BodyDfu2") && !this.helper.deviceFound) {
            DfuHelperS02.setDeviceFound(this.helper, true);
            this.helper.bluetoothAdapter.stopLeScan(this.helper.leScanCallback);
            DfuHelperS02.onDfuDeviceFound(this.helper, device);
        }
    }
}
