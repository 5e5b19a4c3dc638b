package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 血氧测量（0x80）的回复由工厂按指令头创建本类，这里没有处理
 */
public class Spo2hDetectOperate extends VPOperateAbstarct {
}
