package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 屏幕亮度（0xB1）的回复由工厂按指令头创建本类，这里没有处理
 */
public class ScreenLightOperater extends VPOperateAbstarct {
}
