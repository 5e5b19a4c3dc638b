package com.landicorp.command.callback;

public interface CardInfoCallback {
    void onSuccess();
}
