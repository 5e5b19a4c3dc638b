package com.evmero.protocol.operate;

import com.evmero.protocol.VPOperateAbstarct;

/**
 * 屏幕样式（0xC7）的回复由工厂按指令头创建本类，这里没有处理
 */
public class ScreenStyleOperate extends VPOperateAbstarct {
}
