package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Reads the sleep of last night: type, then offset and token as 2 bytes low first. Token 0
 * asks which record there is; the token the band answers fetches its samples.
 */
public class GetSleepCmd extends SharkeyCmd<SleepResult> {
    private final byte type;
    private final short offset;
    private final short token;

    public GetSleepCmd(byte type, short offset, short token) {
        this.type = type;
        this.offset = offset;
        this.token = token;
    }

    @Override
    public byte getCmdType() {
        return 29;
    }

    @Override
    protected Class<SleepResult> getRespClass() {
        return SleepResult.class;
    }

    @Override
    public byte[] getRequestData() {
        byte[] data = new byte[] { type };
        data = ArrayUtils.addAll(data, (byte) offset, (byte) (offset >> 8));
        return ArrayUtils.addAll(data, (byte) token, (byte) (token >> 8));
    }
}
