package com.evmero.protocol.model.enums;

/**
 * 全局设置的类型
 */
public enum EAllSetType {
    SPO2H_NIGHT_AUTO_DETECT
}
