package com.landicorp.lklB3;

/**
 * Told when the band link comes up (true, 1) or fails or drops (false, error code).
 */
public interface BluetoothConnectListener {
    void isConnected(boolean success, int callBackCode);
}
