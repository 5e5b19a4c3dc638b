package com.evmero.protocol.model.enums;

/**
 * 女性状态：无、经期、备孕、怀孕、宝妈
 */
public enum EWomenStatus {
    NONE, MENES, PREREADY, PREING, MAMAMI
}
