package com.solmeza.multi.entity;

/**
 * Reply of setShortCut.
 */
public class ShortcutReply {
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
}
