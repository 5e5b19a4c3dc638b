package com.garbebex.sharkey.sdk.api.ser.bean;

public class SerRes {
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
