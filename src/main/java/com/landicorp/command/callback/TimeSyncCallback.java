package com.landicorp.command.callback;

public interface TimeSyncCallback {
    void onSuccess();
}
