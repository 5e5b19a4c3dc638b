package com.landicorp.command.callback;

public interface BatteryCallback {
    void onSuccess();
}
