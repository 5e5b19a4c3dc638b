package com.dortano.handler;

/**
 * 连接状态, index 随 ACTION_SN_CONNECTION_STATE_CHANGED 广播出去
 */
public enum ConnectionState {
    STATE_NON(0),
    STATE_SEARCHING(1),
    STATE_CONNECTING(2),
    STATE_PAIRING(3),
    STATE_CONNECTED(4),
    STATE_DISCONNECTING(5),
    STATE_UNSUPPORT(6);

    public final int index;

    ConnectionState(int index) {
        this.index = index;
    }
}
