package com.zendatro.bleutil;

/**
 * 发给体温计的命令
 */
public class BLEcommend {
    /** 连接确认 */
    public static final byte[] CMD_CONFIRM = {(byte) 0xA5, 0x01};
}
