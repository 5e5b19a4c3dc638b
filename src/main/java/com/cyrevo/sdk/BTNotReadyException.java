package com.cyrevo.sdk;

/**
 * 蓝牙未准备好(未连接或写入失败)时抛出的异常
 */
public class BTNotReadyException extends Exception {
    public BTNotReadyException() {
        super("蓝牙未准备好");
    }
}
