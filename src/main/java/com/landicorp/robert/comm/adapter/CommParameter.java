package com.landicorp.robert.comm.adapter;

import com.landicorp.robert.comm.setting.BleCommParam;

/**
 * Link parameters a caller hands to openDevice.
 */
public class CommParameter {
    private BleCommParam bleCommParam;

    public CommParameter(BleCommParam bleCommParam) {
        this.bleCommParam = bleCommParam;
    }

    public BleCommParam getBleCommParam() {
        return bleCommParam;
    }
}
