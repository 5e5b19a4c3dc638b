package com.dortano.protocols;

/**
 * 协议版本: WL_1 "SN" 帧 (BLE 或经典蓝牙), WL_WEIXIN 微信 (不支持), WL_WEIXIN_AIR 微信 AirSync 帧 (BLE),
 * TRUE_METRIX_AIR true metrix 血糖仪 (BLE)
 */
public enum ProtocolVersion {
    WL_1, WL_WEIXIN, WL_WEIXIN_AIR, TRUE_METRIX_AIR
}
