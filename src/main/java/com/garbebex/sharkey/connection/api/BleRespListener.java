package com.garbebex.sharkey.connection.api;

public interface BleRespListener {
    void onDataReceived(byte[] data);
}
