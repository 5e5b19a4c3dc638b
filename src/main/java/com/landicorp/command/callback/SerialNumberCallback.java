package com.landicorp.command.callback;

public interface SerialNumberCallback {
    void onSuccess(String serialNumber);
}
