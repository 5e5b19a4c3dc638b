/*
 * Turns a response into group-1 fields on one BodyInfo, picked by the response's fifth byte, and
 * builds a six-byte request that echoes that index back.
 */
package com.cyrevo.sdk.cmd.unuse;

import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.cmd.ACmd;
import com.cyrevo.sdk.cmd.BodyInfoProcess;

/**
 * 16, 26, 01 命令，未使用
 */
public class Cmd16_26_01 extends ACmd<BodyInfo[]> {
    @Override
    protected byte[] _a2s() {
        return new byte[]{(byte) 0x41, (byte) 6, (byte) 5, (byte) 38, infoIndex, (byte) 1};
    }

    /**
     * Stays 0 until _s2a has handled a response.
     */
    private byte infoIndex;

    @Override
    protected BodyInfo[] _s2a(byte[] response, BodyInfo[] bis) {
        infoIndex = response[4];
        BodyInfo bi = bis[infoIndex];
        BodyInfoProcess.setGroup1(bi, response);
        return bis;
    }

    @Override
    public String getTAG() {
        return "Cmd16_26_01";
    }

    public static final byte CMD_ID = (byte) 38;
}
