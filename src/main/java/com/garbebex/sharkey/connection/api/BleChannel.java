package com.garbebex.sharkey.connection.api;

/**
 * A GATT link to one device: BleComm.
 */
public interface BleChannel {
    void connect();

    void disconnect();

    boolean sendCmd(byte[] data);

    void setDataListener(BleRespListener callback);

    int getConnectionState();
}
