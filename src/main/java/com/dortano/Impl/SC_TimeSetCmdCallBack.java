package com.dortano.Impl;

import java.util.Date;

/**
 * 校准时间的回调, 带血糖仪回复的时间
 */
public interface SC_TimeSetCmdCallBack {
    void onTimeSetCmdFeedback(Date date);
}
