package com.garbebex.sharkey.sdk.api.comm.bean;

public class ElecQuantityRes extends CmdRes {
    private int elecQuantity;

    public int getElecQuantity() {
        return elecQuantity;
    }

    public void setElecQuantity(int elecQuantity) {
        this.elecQuantity = elecQuantity;
    }
}
