package com.zendatro.bleutil;

import java.nio.charset.StandardCharsets;

/**
 * 解析体温计的广播数据: 完整或简短名称(0x09/0x08)为设备名, 厂商数据(0xFF)在两字节厂商编号之后
 * 带温度(0.01 度, 小端).
 */
public class ParseByte {

    private String devname;
    private int temperature;

    public ParseByte(byte[] advert) {
        int i = 0;
        while (i + 1 < advert.length && advert[i] != 0) {
            int length = advert[i] & 0xFF;
            int type = advert[i + 1] & 0xFF;
            if (i + 1 + length > advert.length) {
                break;
            }
            if (type == 0x09 || type == 0x08) {
                devname = new String(advert, i + 2, length - 1, StandardCharsets.UTF_8);
            } else if (type == 0xFF && length >= 5) {
                temperature = (advert[i + 4] & 0xFF) | (advert[i + 5] << 8);
            }
            i += length + 1;
        }
    }

    /** 设备名, 广播中没有名称时为 null */
    public String getDevname() {
        return devname;
    }

    public int getTemperature() {
        return temperature;
    }
}
