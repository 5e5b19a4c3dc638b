package com.dortano.command;

/**
 * "SN" 帧的解析状态: 'S', 'N', 长度, 帧体, 校验和
 */
public enum MeterParseState {
    SYN_FE, SYN_VR, LEN, PBODY, CHKSUM
}
