package com.landicorp.command.callback;

public interface RawResponseCallback {
    void onSuccess(byte[] data);
}
