// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// told when the phone's Bluetooth is switched on or off.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
