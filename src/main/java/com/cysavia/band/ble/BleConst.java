package com.cysavia.band.ble;

import java.util.UUID;

/**
 * 手环的 GATT 服务与特征值。None of these values is known but the advertised service
 * 0x2311 (BandService.scanUUID1): the rest are this SDK's own choice, numbered from it.
 */
public class BleConst {

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    // 鉴权
    public static final UUID AUTHENTICATION_SERVICE_UUID = uuid16(0x2311);
    public static final UUID AUTHENTICATION_PWD_UUID = uuid16(0x2312);
    public static final UUID AUTHENTICATION_RESULT_UUID = uuid16(0x2313);

    // 设备信息
    public static final UUID DEVICE_INFO_SERVICE_UUID = uuid16(0x2320);
    public static final UUID DEVICE_INFO_NAME_CHA_UUID = uuid16(0x2321);
    public static final UUID DEVICE_INFO_CURRENT_TIME_UUID = uuid16(0x2322);
    public static final UUID DEVICE_INFO_ELECTRONIC_QUANTITY_UUID = uuid16(0x2323);
    public static final UUID DEVICE_BASISINFO_CHA_UUID = uuid16(0x2324);

    // 测量
    public static final UUID CHECKUP_SERVICE_UUID = uuid16(0x2330);
    public static final UUID CHECKUP_PARAM_CHA_UUID = uuid16(0x2331);
    public static final UUID CHECKUP_DATA_UPDATE_CHA_UUID = uuid16(0x2332);

    // 数据同步
    public static final UUID DATA_SYNC_SERVICE_UUID = uuid16(0x2340);
    public static final UUID DATA_SYNC_DATA_CHA_UUID = uuid16(0x2341);
    public static final UUID DATA_SYNC_SWITCH_CHA_UUID = uuid16(0x2342);
    public static final UUID DATA_SYNC_DONE_CHA_UUID = uuid16(0x2343);

    // 提醒与运动数据
    public static final UUID ALARM_SERVICE_UUID = uuid16(0x2350);
    public static final UUID WARNING_CHA_UUID = uuid16(0x2351);

    // 设置
    public static final UUID SETTINGS_SERVICE_UUID = uuid16(0x2360);
    public static final UUID SETTINGS_THRESHOLD_LIMIT_CHA_UUID = uuid16(0x2361);

    // 监测方案
    public static final UUID MONITOR_TEMPLATE_SERVICE_UUID = uuid16(0x2370);
    public static final UUID MONITOR_TEMPLATE_SET_CHA_UUID = uuid16(0x2371);

    // 固件升级
    public static final UUID FIRMWARE_SERVICE_UUID = uuid16(0x2380);
    public static final UUID FIRMWARE_UPDATE_CHA_UUID = uuid16(0x2381);

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);
}
