package com.dortano.command;

/**
 * AirSync 帧的解析状态: FE, 01, 长度, 命令号, 序号, 帧体
 */
public enum ProtobufParseState {
    SYN_FE, SYN_VR, LEN, CMDID, NSEQ, PBODY
}
