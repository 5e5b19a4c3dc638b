package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Sends the match code: "MATCHSET", answered "MATCHSET" + the watch's model text.
 */
public final class SendMatchCodeAction extends CommandReplyAction<String> {
    public SendMatchCodeAction() {
        super("MATCHSET");
    }

    @Override
    protected String parseReply(byte[] reply) {
        return readText(reply, 8);
    }
}
