package com.landicorp.command.callback;

public interface PowerModeCallback {
    void onSuccess();
}
