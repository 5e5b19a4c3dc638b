package com.cyrevo.sdk.cmd;

import java.nio.charset.StandardCharsets;

/**
 * 1C 命令:设置硬件ID;秤回应结果码
 */
public class Cmd1C extends ACmd<Byte> {
    private String id = "";

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected byte[] _a2s() {
        byte[] idBytes = id.getBytes(StandardCharsets.US_ASCII);
        byte[] values = new byte[4 + idBytes.length];
        values[0] = HEAD;
        values[1] = (byte) values.length;
        values[2] = TYPE;
        values[3] = (byte) 0x1C;
        System.arraycopy(idBytes, 0, values, 4, idBytes.length);
        return values;
    }

    @Override
    protected Byte _s2a(byte[] response, Byte cmd) {
        return response[4];
    }

    @Override
    public String getTAG() {
        return "Cmd1C";
    }
}
