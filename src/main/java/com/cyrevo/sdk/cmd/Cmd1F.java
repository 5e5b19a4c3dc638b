package com.cyrevo.sdk.cmd;

/**
 * 1F 命令:重置硬件ID;秤回应结果码
 */
public class Cmd1F extends ACmd<Byte> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 4, TYPE, (byte) 0x1F};
    }

    @Override
    protected Byte _s2a(byte[] response, Byte cmd) {
        return response[4];
    }

    @Override
    public String getTAG() {
        return "Cmd1F";
    }
}
