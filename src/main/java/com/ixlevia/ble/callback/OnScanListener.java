package com.ixlevia.ble.callback;

import com.ixlevia.ble.bean.ScanResult;

public interface OnScanListener {

    void onDeviceFound(ScanResult result);

    void onScanStopped();

    void onScanCanceled();
}
