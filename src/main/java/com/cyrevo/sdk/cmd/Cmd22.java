package com.cyrevo.sdk.cmd;

/**
 * 22 命令:秤的通知,App只回应确认帧
 */
public class Cmd22 extends ACmd<Object> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 4, TYPE, (byte) 0x22};
    }

    @Override
    protected Object _s2a(byte[] response, Object o) {
        return o;
    }

    @Override
    public String getTAG() {
        return "Cmd22";
    }
}
