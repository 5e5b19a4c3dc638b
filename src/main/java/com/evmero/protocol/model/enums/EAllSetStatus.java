package com.evmero.protocol.model.enums;

/**
 * 全局设置的操作结果
 */
public enum EAllSetStatus {
    SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
}
