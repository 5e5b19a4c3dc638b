package cn.lorrovel.bluetoothle.connector;

/**
 * Link states of one connector, in the order a connection goes through them.
 */
public enum ConnectState {
    DISCONNECTED(0), CONNECTING(1), CONNECTED(2), SERVICES_DISCOVERED(3);

    private final int code;

    ConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
