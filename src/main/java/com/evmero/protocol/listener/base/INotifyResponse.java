package com.evmero.protocol.listener.base;

/**
 * 打开通知的结果，state 为 0 表示成功
 */
public interface INotifyResponse {
    void notifyState(int state);
}
