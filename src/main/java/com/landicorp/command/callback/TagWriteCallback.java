package com.landicorp.command.callback;

public interface TagWriteCallback {
    void onSuccess();
}
