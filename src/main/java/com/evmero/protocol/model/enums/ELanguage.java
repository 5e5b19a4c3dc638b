package com.evmero.protocol.model.enums;

/**
 * 手表语言
 */
public enum ELanguage {
    CHINA, ENGLISH, UNKONW
}
