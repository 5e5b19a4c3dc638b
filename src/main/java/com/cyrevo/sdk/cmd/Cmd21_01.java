package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 * 21, 01 命令:身体数据第1包;App回应确认帧
 */
public class Cmd21_01 extends ACmd<BodyInfo> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 6, TYPE, (byte) 0x21, (byte) 0, (byte) 1};
    }

    @Override
    protected BodyInfo _s2a(byte[] response, BodyInfo bi) {
        BodyInfoProcess.setGroup1(bi, response);
        return bi;
    }

    @Override
    public String getTAG() {
        return "Cmd21_01";
    }
}
