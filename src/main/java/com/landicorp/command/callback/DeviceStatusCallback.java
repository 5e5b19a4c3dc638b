package com.landicorp.command.callback;

public interface DeviceStatusCallback {
    void onSuccess();
}
