package com.ixlevia.ble.callback;

/**
 * Notifications of one characteristic: the subscription's outcome, then each value the device sends.
 */
public interface OnSubscribeListener {

    void onSubscribeSuccess();

    void onSubscribeFailure();

    void onReceiveData(byte[] data);
}
