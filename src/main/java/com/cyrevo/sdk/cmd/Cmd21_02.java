package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 * 21, 02 命令:身体数据第2包,第7-12字节依次为肌肉(0.1%)、骨量(0.1kg)、基础代谢(kcal);App回应确认帧
 */
public class Cmd21_02 extends ACmd<BodyInfo> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 6, TYPE, (byte) 0x21, (byte) 0, (byte) 2};
    }

    @Override
    protected BodyInfo _s2a(byte[] response, BodyInfo bi) {
        bi.muscle = u16(response, 6) / 10f;
        bi.bone = u16(response, 8) / 10f;
        bi.bmr = u16(response, 10);
        return bi;
    }

    @Override
    public String getTAG() {
        return "Cmd21_02";
    }
}
