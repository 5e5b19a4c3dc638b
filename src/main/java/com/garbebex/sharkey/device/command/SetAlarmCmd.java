package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * Stores the 4 alarms, 5 bytes each: slot, enabled, hour, minute, repeat mode.
 */
public class SetAlarmCmd extends SharkeyCmd<SetAlarmResult> {
    private final byte[] alarms;

    public SetAlarmCmd(byte[] alarms) {
        this.alarms = alarms;
    }

    @Override
    public byte getCmdType() {
        return 30;
    }

    @Override
    protected Class<SetAlarmResult> getRespClass() {
        return SetAlarmResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return alarms;
    }
}
