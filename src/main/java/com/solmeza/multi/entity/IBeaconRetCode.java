package com.solmeza.multi.entity;

/**
 * Result of an iBeacon write.
 */
public class IBeaconRetCode {
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
}
