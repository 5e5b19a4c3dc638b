package com.zalvelio.sportwatch.ble.callback;

/**
 * Result of one request: status 0 with the data on success, -1 with null on failure.
 */
public interface OnBleRequestCallback<T> {
    void onCallback(int status, T data);
}
