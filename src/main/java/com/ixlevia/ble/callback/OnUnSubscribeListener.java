package com.ixlevia.ble.callback;

public interface OnUnSubscribeListener {

    void onUnSubscribeSuccess();

    void onUnSubscribeFailure();
}
