package com.dortano.Impl;

/**
 * 搜索到一台设备的回调
 */
public interface SC_BlueToothSearchCallBack<T> {
    void onBlueToothSeaching(T info);
}
