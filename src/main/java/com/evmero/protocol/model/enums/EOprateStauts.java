package com.evmero.protocol.model.enums;

/**
 * 操作结果
 */
public enum EOprateStauts {
    OPRATE_SUCCESS, OPRATE_FAIL, UNKNOW
}
