// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// told when a device connects (Constants.STATUS_CONNECTED) or is lost (STATUS_DISCONNECTED).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
