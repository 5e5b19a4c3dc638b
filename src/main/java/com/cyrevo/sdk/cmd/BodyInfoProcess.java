package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 * 身体数据第一组:第7-12字节依次为体重、内脏脂肪、水分,各两字节,单位0.1
 */
public class BodyInfoProcess {
    public static void setGroup1(BodyInfo bi, byte[] response) {
        bi.weight = ACmd.u16(response, 6) / 10f;
        bi.inFat = ACmd.u16(response, 8) / 10f;
        bi.water = ACmd.u16(response, 10) / 10f;
    }
}
