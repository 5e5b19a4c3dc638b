package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 夜间翻腕（0xAA）的回复由工厂按指令头创建本类，这里没有处理
 */
public class NightTurnWristOperate extends VPOperateAbstarct {
}
