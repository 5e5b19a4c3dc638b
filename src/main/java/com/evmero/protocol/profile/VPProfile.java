package com.evmero.protocol.profile;

import java.util.UUID;

/**
 * 蓝牙协议：手表的服务与特征值，及固定的指令。指令写入 BATTERY_CONFIG_UUID，手表的回复从
 * BATTERY_READ_UUID 通知，第一个字节是指令头（VPProfileUtil 据此区分操作）
 */
public class VPProfile {
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_CONFIG_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_READ_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID BP_READ_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");

    /** 闹钟：第 10 字节 0x06 为读取 */
    public static final byte[] ALARM_READ = {(byte) 0xAB, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x06};
    /** 血压：0x01 开始、0x00 结束，第 2 字节 0 通用、1 私人模式 */
    public static final byte[] READ_BP_NORMAL = {(byte) 0x90, 0x01, 0x00};
    public static final byte[] READ_BP_PRIVATE = {(byte) 0x90, 0x01, 0x01};
    public static final byte[] CLOSE_BP_NORMAL = {(byte) 0x90, 0x00, 0x00};
    public static final byte[] CLOSE_BP_PRIVATE = {(byte) 0x90, 0x00, 0x01};
    /** 血压模式：操作 0x02 为读取 */
    public static final byte[] BP_MODEL_READ = {(byte) 0x91, 0x02};
    /** 拍照：0x01 进入、0x00 退出 */
    public static final byte[] CAMERA_OPEN = {(byte) 0xB6, 0x01};
    public static final byte[] CAMERA_CLOSE = {(byte) 0xB6, 0x00};
    /** 语言：0x00 中文、0x01 英文 */
    public static final byte[] CHANGE_WATCH_LANGUAGE_ZH = {(byte) 0xF4, 0x01, 0x00};
    public static final byte[] CHANGE_WATCH_LANGUAGE_EN = {(byte) 0xF4, 0x01, 0x01};
    public static final byte[] CUSTOM_SETTING_READ = {(byte) 0xB8, 0x02};
    public static final byte[] DEVICE_MSG_FUNCTION_READ = {(byte) 0xAD, 0x02};
    public static final byte[] DISCONNECT_WATCH = {(byte) 0xAF, 0x01};
    public static final byte[] DRINK_READ = {(byte) 0xD7, 0x01};
    /** 手机找手表：0x01 打开、0x00 关闭、0x02 读取 */
    public static final byte[] FIND_WATCH_BY_PHONE_OPEN = {(byte) 0xAE, 0x01};
    public static final byte[] FIND_WATCH_BY_PHONE_CLOSE = {(byte) 0xAE, 0x00};
    public static final byte[] FIND_WATCH_BY_PHONE_READ = {(byte) 0xAE, 0x02};
    /** 久坐：最后一个字节 0x02 为读取 */
    public static final byte[] LONG_SEAT_READ = {(byte) 0xE1, 0, 0, 0, 0, 0, 0x02};
    /** 挂断来电 */
    public static final byte[] MSG_PHONE_CLOSE_CMD = {(byte) 0xC1, 0x01};
    /** 心率测量：0x01 开始、0x00 结束 */
    public static final byte[] RATE_CURRENT_READ = {(byte) 0xD0, 0x01};
    public static final byte[] RATE_CURRENT_CLOSE = {(byte) 0xD0, 0x00};
    /** 当前计步：普通、运动模式 */
    public static final byte[] SPORT_CURRENT_READ = {(byte) 0xA8, 0x01};
    public static final byte[] RATE_CURRENT_SPORT_MODEL = {(byte) 0xD8, 0x01};
    /** 进入固件升级模式 */
    public static final byte[] OAD_ENTER = {(byte) 0xA2, 0x01};
}
