package com.dortano.Impl;

/**
 * 历史记录的回调, 每包一次
 */
public interface SC_DataCallBack<T> {
    void onReceiveSucess(T data, int packNum, int totalPacks);
}
