package com.dortano.Impl;

/**
 * 改码的回调, 带血糖仪回复的校正码
 */
public interface SC_ModifyCodeSetCmdCallBack {
    void onModifyCodeCmdFeedback(byte code);
}
