package com.evmero.protocol.model.enums;

/**
 * 血压测量模式：通用、私人
 */
public enum EBPDetectModel {
    DETECT_MODEL_PUBLIC, DETECT_MODEL_PRIVATE
}
