package com.zalsarel.lib.core.exception;

/**
 * A failed step of a GATT session; the int form carries the connection error code.
 */
public class BleException extends Exception {

    private static final long serialVersionUID = 1L;

    public BleException(String message) {
        super(message);
    }

    public BleException(int errorCode) {
        super("BLE error: " + errorCode);
    }
}
