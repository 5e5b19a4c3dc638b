package com.garbebex.sharkey.net.exception;

public class SdkAuthException extends Exception {
    public SdkAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
