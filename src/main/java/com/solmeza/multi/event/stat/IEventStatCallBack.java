package com.solmeza.multi.event.stat;

/**
 * Result of an event upload.
 */
public interface IEventStatCallBack {
    void onSuccess();

    void onFailed();
}
