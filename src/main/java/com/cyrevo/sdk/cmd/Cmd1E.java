package com.cyrevo.sdk.cmd;

/**
 * 1E 命令:读取硬件及软件版本;秤回应版本号
 */
public class Cmd1E extends ACmd<Byte> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 4, TYPE, (byte) 0x1E};
    }

    @Override
    protected Byte _s2a(byte[] response, Byte cmd) {
        return response[4];
    }

    @Override
    public String getTAG() {
        return "Cmd1E";
    }
}
