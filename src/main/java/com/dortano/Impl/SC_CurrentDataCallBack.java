package com.dortano.Impl;

/**
 * 实时血糖的回调: 测量结果, 血糖仪状态 (1 插入试条, 2 正在测试, 3 已出结果, 4 正在关机, 5 已关机), 同步的新数据
 */
public interface SC_CurrentDataCallBack<T> {
    void onReceiveSucess(T data);

    void onStatusChange(int status);

    void onReceiveSyncData(T data);
}
