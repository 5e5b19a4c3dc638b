package cc.norvaria.sdk.ble.utils;

import java.util.UUID;

/**
 * 衣服核心板的服务和特征:命令服务(命令写入、命令回应、蓝牙命令、日志),数据服务(身体数据、数据写入、波形),电池服务
 */
public class UUIDUtils {
    public static final UUID CMD_SERVICE = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_READ_CHARACTERISTIC = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_WRITE_CHARACTERISTIC = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_BT_WRITE_CHARACTERISTIC = UUID.fromString("0000ff13-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_BT_READ_CHARACTERISTIC = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_LOG_READ_CHARACTERISTIC = UUID.fromString("0000ff15-0000-1000-8000-00805f9b34fb");

    public static final UUID DATA_SERVICE = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_READ_CHARACTERISTIC = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_WRITE_CHARACTERISTIC = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_WAVE_CHARACTERISTIC = UUID.fromString("0000ff23-0000-1000-8000-00805f9b34fb");

    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
