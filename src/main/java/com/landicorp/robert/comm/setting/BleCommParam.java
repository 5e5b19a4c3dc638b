package com.landicorp.robert.comm.setting;

/**
 * BLE link settings, read from BleCommParams.xml.
 */
public class BleCommParam {
    int connectNum = 5;
    int connectOutTime = 6;
    int mtu = 0;

    public int XCP_getConnectNum() {
        return connectNum;
    }

    public int XCP_getConnectOutTime() {
        return connectOutTime;
    }

    public int XCP_getMtu() {
        return mtu;
    }
}
