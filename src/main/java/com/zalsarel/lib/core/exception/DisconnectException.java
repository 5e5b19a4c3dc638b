package com.zalsarel.lib.core.exception;

/**
 * The scale dropped the link in the middle of a GATT session.
 */
public class DisconnectException extends Exception {

    private static final long serialVersionUID = 1L;

    public DisconnectException(String message) {
        super(message);
    }
}
