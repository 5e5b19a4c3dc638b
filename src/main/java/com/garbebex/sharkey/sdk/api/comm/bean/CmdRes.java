package com.garbebex.sharkey.sdk.api.comm.bean;

/**
 * A command's result code: 0 success, -1 until set.
 */
public class CmdRes {
    private int res = -1;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
