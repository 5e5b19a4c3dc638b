package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 疲劳度（0x81）的回复由工厂按指令头创建本类，这里没有处理
 */
public class FatigueOperate extends VPOperateAbstarct {
}
