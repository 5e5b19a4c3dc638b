package com.garmetor.wristband.ecg;

/**
 * The sending and the receiving half of TransportLayer.
 */
interface TransportCallback {
    void reset();

    boolean enqueue(byte[] data);

    void onDisconnected();

    void release();
}
