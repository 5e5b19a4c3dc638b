package com.torvavio.ble;

/**
 * The outcome of an SDK call: 0 done, otherwise one of ContextBleApi's error codes.
 */
public interface QNResultCallback {

    void onCompete(int code);
}
