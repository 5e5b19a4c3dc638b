package com.ixlevia.ble.callback;

public interface OnReadCharacterListener {

    void onReadSuccess(byte[] data);

    void onReadFailure();
}
