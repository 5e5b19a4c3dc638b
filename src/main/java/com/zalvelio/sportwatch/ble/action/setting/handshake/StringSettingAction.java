package com.zalvelio.sportwatch.ble.action.setting.handshake;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

/**
 * A setting sent as an ASCII command and its value; the watch answers with the command stem, and the result is
 * true when the answer is the whole ok reply (for instance "UH" + 170 answered "UHOK").
 */
public class StringSettingAction extends CommandReplyAction<Boolean> {
    private final String okReply;

    protected StringSettingAction(byte[] request, String okReply) {
        super(request, okReply.substring(0, okReply.length() - 2));
        this.okReply = okReply;
    }

    /**
     * @param value sent as one byte after the command
     */
    public static StringSettingAction create(String command, int value, String okReply) {
        return new StringSettingAction(request(command, value), okReply);
    }

    /**
     * 'E' (enabled) or 'D' after a command.
     */
    static String flag(String command, boolean enabled) {
        return command + (enabled ? "E" : "D");
    }

    /**
     * The numbers of a time text such as "08:30" or "03:05:08:30".
     */
    static int[] timeValues(String time) {
        String[] parts = time.split(":");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    @Override
    protected Boolean parseReply(byte[] reply) {
        return ByteUtils2.readString(reply, okReply.length()).equals(okReply);
    }
}
