package com.solmeza.multi.entity;

/**
 * Reply of getHidInfo.
 */
public class HIDInfoReply {
    private int hid_on_off;

    public int getHid_on_off() {
        return hid_on_off;
    }

    public void setHid_on_off(int hid_on_off) {
        this.hid_on_off = hid_on_off;
    }
}
