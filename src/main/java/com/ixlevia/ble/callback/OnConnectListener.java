package com.ixlevia.ble.callback;

public interface OnConnectListener {

    void onConnectSuccess();

    void onConnectFaild();

    void onDisconnect();
}
