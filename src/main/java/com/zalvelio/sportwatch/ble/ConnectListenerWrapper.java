package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;

/**
 * The listener given to connect(), reached on the main thread.
 */
final class ConnectListenerWrapper implements OnDeviceConnectListener {
    final BleManager2 manager;
    final OnDeviceConnectListener listener;

    ConnectListenerWrapper(BleManager2 manager, OnDeviceConnectListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onConnect(int code, BluetoothDeviceSearchResult result) {
        BleManager2.getMainHandler().post(new ConnectCallbackRunnable(this, code));
    }
}
