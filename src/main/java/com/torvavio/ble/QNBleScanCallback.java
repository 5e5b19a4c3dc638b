package com.torvavio.ble;

public interface QNBleScanCallback extends QNResultCallback {

    void onScan(QNBleDevice device);
}
