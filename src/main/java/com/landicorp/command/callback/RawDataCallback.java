package com.landicorp.command.callback;

public interface RawDataCallback {
    void onSuccess(byte[] data);
}
