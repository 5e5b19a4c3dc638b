package com.zalvelio.sportwatch.ble.callback;

/**
 * Search events: 0 idle (search started), 1 found, 2 not found, 3 finished, -2 Bluetooth not enabled.
 */
public interface OnBluetoothDeviceSearchListener {
    void onSearch(int code, BluetoothDeviceSearchResult result);
}
