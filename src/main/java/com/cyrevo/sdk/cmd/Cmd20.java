package com.cyrevo.sdk.cmd;

/**
 * 20 命令:秤推送体重,第5字节为稳定标志,第6-7字节为体重(0.1kg);App回应确认帧
 */
public class Cmd20 extends ACmd<Cmd20.Cmd20Values> {
    public static class Cmd20Values {
        public int stableFlag;
        public float weight;
    }

    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 4, TYPE, (byte) 0x20};
    }

    @Override
    protected Cmd20Values _s2a(byte[] response, Cmd20Values values) {
        values.stableFlag = response[4];
        values.weight = u16(response, 5) / 10f;
        return values;
    }

    @Override
    public String getTAG() {
        return "Cmd20";
    }
}
