package com.landicorp.command.callback;

public interface VersionQueryCallback {
    void onSuccess();
}
