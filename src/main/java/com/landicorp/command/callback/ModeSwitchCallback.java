package com.landicorp.command.callback;

public interface ModeSwitchCallback {
    void onSuccess();
}
