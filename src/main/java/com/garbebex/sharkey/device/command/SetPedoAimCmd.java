package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Stores the daily step goal, 4 bytes high first.
 */
public class SetPedoAimCmd extends SharkeyCmd<SetPedoAimResult> {
    private final int aim;

    public SetPedoAimCmd(int aim) {
        this.aim = aim;
    }

    @Override
    public byte getCmdType() {
        return 31;
    }

    @Override
    protected Class<SetPedoAimResult> getRespClass() {
        return SetPedoAimResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return new byte[] { (byte) (aim >> 24), (byte) (aim >> 16), (byte) (aim >> 8), (byte) aim };
    }
}
