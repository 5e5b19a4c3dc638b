package com.cyrevo.sdk.cmd;

import java.nio.charset.StandardCharsets;

/**
 * 1D 命令:读取硬件ID;秤回应的第5字节起为ID(ASCII)
 */
public class Cmd1D extends ACmd<String> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 4, TYPE, (byte) 0x1D};
    }

    @Override
    protected String _s2a(byte[] response, String s) {
        return new String(response, 4, response.length - 4, StandardCharsets.US_ASCII);
    }

    @Override
    public String getTAG() {
        return "Cmd1D";
    }
}
