package com.landicorp.command.callback;

public interface KeyMaskCallback {
    void onSuccess(byte[] data);
}
