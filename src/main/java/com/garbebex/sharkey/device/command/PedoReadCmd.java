package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Reads the step counts of the last days.
 */
public class PedoReadCmd extends SharkeyCmd<PedoReadResult> {
    private final int day;
    private final int mode;

    /**
     * @param day  how many days, the latest first (1-7)
     * @param mode 1 all steps, 2 running steps, 3 walking steps
     */
    public PedoReadCmd(int day, int mode) {
        this.day = day;
        this.mode = mode;
    }

    @Override
    public byte getCmdType() {
        return 2;
    }

    @Override
    protected Class<PedoReadResult> getRespClass() {
        return PedoReadResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return new byte[] { (byte) day, (byte) mode };
    }
}
