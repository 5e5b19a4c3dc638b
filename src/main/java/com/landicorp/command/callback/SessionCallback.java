package com.landicorp.command.callback;

public interface SessionCallback {
    void onSuccess(byte[] data);

    void onNothingToDo(byte[] data);
}
