package cn.lorrovel.bluetoothle.connector;

/**
 * Why a connect gave up: the link could not be made, services could not be discovered, or
 * Bluetooth was restarting.
 */
public enum ConnectError {
    CONNECT_ERROR(0), SERVICES_ERROR(1), UNSTABLE_ERROR(2);

    private final int code;

    ConnectError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
