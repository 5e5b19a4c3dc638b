package com.garbebex.sharkey.connection.api;

import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

public interface ScanResultListener {
    void onDeviceFound(SharkeyDevice device);

    /**
     * @param code 1 nothing found, 2 devices found, 3 stopped by the caller
     */
    void onScanStopped(int code);
}
