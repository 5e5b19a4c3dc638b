package com.evmero.protocol.listener.base;

/**
 * 写指令的结果，code 为 0 表示成功
 */
public interface IBleWriteResponse {
    void onResponse(int code);
}
