package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 心率报警（0xAC）的回复由工厂按指令头创建本类，这里没有处理
 */
public class HeartWarningOperate extends VPOperateAbstarct {
}
