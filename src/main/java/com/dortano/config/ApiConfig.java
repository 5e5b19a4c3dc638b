package com.dortano.config;

import com.dortano.protocols.ProtocolVersion;

/**
 * SDK 配置: 应用的 AccessKey/SecretKey (清单里 SN_BluetoothLeService 的 meta-data), 当前协议版本, 服务器地址.
 * 服务器地址由系统属性 host.glucose.vendor.example 给出, 默认为 SDK 自己的地址.
 */
public class ApiConfig {
    public static String accessKey;
    public static String secretKey;
    public static ProtocolVersion protocolVersion = ProtocolVersion.WL_1;

    private static String host() {
        return System.getProperty("host.glucose.vendor.example", "https://glucose.vendor.example");
    }

    /** 获取授权码的地址 */
    public static String getAuthUrl() {
        return host() + "/auth";
    }

    /** 上传血糖数据的地址 */
    public static String getUploadUrl() {
        return host() + "/upload";
    }

    /**
     * 连接方式: 0 手机支持 BLE 时用 BLE, 否则用经典蓝牙; 1 和 2 两种连接都准备好
     */
    public static int getConnectionType() {
        return 0;
    }

    /**
     * 上传方式: 0 和 3 保存测量数据并上传, 1 和 2 不保存
     */
    public static int getUploadMode() {
        return 0;
    }

    /** 打印收发的每一帧 */
    public static boolean isDebug() {
        return false;
    }

    /** LogUtil 的日志开关 */
    public static boolean isDebugEnabled() {
        return false;
    }

    /** 把收到的原始帧发给 handler (8193) */
    public static boolean isRawDataEnabled() {
        return false;
    }
}
