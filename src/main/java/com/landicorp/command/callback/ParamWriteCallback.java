package com.landicorp.command.callback;

public interface ParamWriteCallback {
    void onSuccess(byte[] data);
}
