package com.zendatro.bleutil;

import java.util.UUID;

/**
 * 体温计的 GATT 服务和特征值
 */
public class BLEstr {
    public static final UUID CST_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** 写入连接确认 */
    public static final UUID CST_TEMP_CONNECT_CONFIRM_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
}
