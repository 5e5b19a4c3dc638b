package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 运动模式开关（0xD5）的回复由工厂按指令头创建本类，这里没有处理
 */
public class SportModelSportOperater extends VPOperateAbstarct {
}
