package com.zalvelio.sportwatch.ble.callback;

/**
 * Connect events: 0 connected, -1 failed or disconnected.
 */
public interface OnDeviceConnectListener {
    void onConnect(int code, BluetoothDeviceSearchResult result);
}
