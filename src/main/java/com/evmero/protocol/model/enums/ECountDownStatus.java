package com.evmero.protocol.model.enums;

/**
 * 倒计时的状态：设置、读取、进行中、结束
 */
public enum ECountDownStatus {
    COUNT_SETTING, COUNT_READ, COUNT_ING, COUNT_END
}
