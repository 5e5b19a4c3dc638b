package com.landicorp.command.callback;

public interface DataWriteCallback {
    void onSuccess();
}
