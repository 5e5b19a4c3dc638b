package com.evmero.protocol.model.enums;

/**
 * 性别
 */
public enum ESex {
    MAN, WOMEN
}
