package com.cynenix.micms.connection.filters;

import java.util.UUID;

/**
 * 心电记录仪的 GATT 特征值。心电、命令、计步三个特征值在记录仪自己的服务 0000fff0 下，编号是本 SDK 自定的
 * （原工程中没有）；电量与设备信息是蓝牙标准特征值。
 */
public class UuidAndBroadcastFilter {
    public static final UUID UUID_SERVICE_ECG = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_ECG_DATA = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_WRITEABLE_COMMAND = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_STEP_DATA = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    /** 电量 Battery Level */
    public static final UUID UUID_CHARACTERISTIC_PRESENTATION = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_HARDWARE_VERSION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHARACTERISTIC_FIRMWARE_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
