package com.dortano.Impl;

/**
 * true metrix 校准时间的回调: 1 成功, 0 失败
 */
public interface TrueMetrixTimeCMDCallBack {
    void onTimeSetCmdFeedback(int result);
}
