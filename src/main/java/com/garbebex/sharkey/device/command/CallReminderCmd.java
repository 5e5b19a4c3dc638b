package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Shows an incoming call on the band: the text in UTF-8, ended by 0x00.
 */
public class CallReminderCmd extends SharkeyCmd<CallReminderResult> {
    private final String text;

    public CallReminderCmd(String text) {
        this.text = text;
    }

    @Override
    public byte getCmdType() {
        return 1;
    }

    @Override
    protected Class<CallReminderResult> getRespClass() {
        return CallReminderResult.class;
    }

    @Override
    public byte[] getRequestData() {
        return ArrayUtils.add(text.getBytes(StandardCharsets.UTF_8), (byte) 0x00);
    }
}
