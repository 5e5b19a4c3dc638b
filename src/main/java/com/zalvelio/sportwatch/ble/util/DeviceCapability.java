package com.zalvelio.sportwatch.ble.util;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * What a watch can do, told by its name ("<type>_<id>").
 */
public final class DeviceCapability {
    private DeviceCapability() {
    }

    /**
     * S-series watches speak the new file protocol (command codes 1, 2, 3, 7 instead of 0x11, 0x12, 0x13, 0x17).
     */
    public static boolean isNewWatch(BluetoothDeviceSearchResult result) {
        return !TextUtils.isEmpty(result.getName()) && result.getName().startsWith("S");
    }

    /**
     * Heart-rate models carry "HR" in their type, e.g. E1HR_.
     */
    public static boolean hasHeartRate(BluetoothDeviceSearchResult result) {
        return !TextUtils.isEmpty(result.getName()) && result.getName().contains("HR_");
    }
}
