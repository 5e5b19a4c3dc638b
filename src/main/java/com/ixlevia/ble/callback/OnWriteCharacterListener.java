package com.ixlevia.ble.callback;

public interface OnWriteCharacterListener {

    void onWriteSuccess();

    void onWriteFailure();
}
