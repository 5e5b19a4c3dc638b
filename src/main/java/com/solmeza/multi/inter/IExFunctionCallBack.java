package com.solmeza.multi.inter;

/**
 * Replies of the extra functions (screen brightness).
 */
public interface IExFunctionCallBack {
    void setScreenBrightnessReply(int error);
}
