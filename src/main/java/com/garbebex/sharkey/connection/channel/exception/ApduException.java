package com.garbebex.sharkey.connection.channel.exception;

public class ApduException extends Exception {
    public ApduException(String message) {
        super(message);
    }
}
