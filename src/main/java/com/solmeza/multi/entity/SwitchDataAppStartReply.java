package com.solmeza.multi.entity;

/**
 * The band's reply to the start of an exchange sport.
 */
public class SwitchDataAppStartReply {
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }
}
