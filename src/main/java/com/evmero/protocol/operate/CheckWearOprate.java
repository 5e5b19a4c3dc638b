package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 佩戴检测（0xE2）的回复由工厂按指令头创建本类，这里没有处理
 */
public class CheckWearOprate extends VPOperateAbstarct {
}
