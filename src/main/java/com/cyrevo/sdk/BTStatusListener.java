package com.cyrevo.sdk;

/**
 * 蓝牙状态监听器
 */
public interface BTStatusListener {
    void onScanStart();

    void onScanEnd(boolean isOverTime);

    void onConnectStart();

    void onConnecting();

    void onConnectSuccess(String name, String address);

    void onConnectFailed();

    void onDisconnected();

    void onReadWriteStatus(boolean isCanRead, boolean isCanWrite);
}
