package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Shows one of count SMS on the band: count, index, type, then the text in UTF-8 ended by
 * 0x00.
 */
public class SmsReminderCmd extends SharkeyCmd<SmsReminderResult> {
    private final int count;
    private final int index;
    private final int type;
    private final String text;

    public SmsReminderCmd(int count, int index, int type, String text) {
        this.count = count;
        this.index = index;
        this.type = type;
        this.text = text;
    }

    @Override
    public byte getCmdType() {
        return 23;
    }

    @Override
    protected Class<SmsReminderResult> getRespClass() {
        return SmsReminderResult.class;
    }

    @Override
    public byte[] getRequestData() {
        byte[] data = new byte[] { (byte) count, (byte) index, (byte) type };
        if (text != null) {
            data = ArrayUtils.addAll(data, text.getBytes(StandardCharsets.UTF_8));
        }
        return ArrayUtils.add(data, (byte) 0x00);
    }
}
