/*
 * Connection stages that BluetoothConnector reports to ConnectStatusListener as it progresses,
 * each with a Chinese label that toString returns.
 */
package com.belvetia.open.sdk.bluetooth;

/**
 * 操作状态枚举
 *
 */
public enum  ConnectStatus {
    STATUS_PAIRING("正在配对"),
    STATUS_PAIRED("已经配对，正在连接"),
    STATUS_CONNECTED("已经连接"),
    STATUS_MEASURE_PREPARED("已经连接成功，可以测量");

    private String status;
    private ConnectStatus(String status){
        this.status = status;
    }

    @Override
    public  String toString(){
        return this.status;
    }
}
