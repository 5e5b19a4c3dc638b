package com.landicorp.lklB3;

/**
 * Files and record sets kept on the band.
 */
public enum FileType {
    TRADE_RECORD, HEART_RECORD, RUNNING_RECORD, POWERUP_LOGO, CARD_SCIRPT
}
