package com.garbebex.sharkey.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtil2 {
    public static boolean isBluetoothOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }
}
