package com.belvetia.open.sdk.bluetooth;

/**
 * 连接或测量中出现的异常
 */
public class MeasureException extends Exception {
    public MeasureException(ExceptionType type) {
        super(type.toString());
    }
}
