package com.evmero.protocol.model.enums;

/**
 * 手表功能的状态
 */
public enum EFunctionStatus {
    SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE, UNSUPPORT, UNKONW
}
