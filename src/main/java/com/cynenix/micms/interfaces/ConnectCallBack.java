package com.cynenix.micms.interfaces;

import com.cynenix.mirhythm.algthm.SArrhymiaResult;

/**
 * 蓝牙连接结果回调
 */
public interface ConnectCallBack {
    /**
     * @param json CallResult 的 JSON
     */
    void connectResult(String json);

    void diagnoseResult(SArrhymiaResult sArrhymiaResult);

    void recordTime(long time);
}
