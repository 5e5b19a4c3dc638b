package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Clears the watch's match code: "MATCHCLR", answered "MATCHCLR" + the watch's model text (e.g. "G1_").
 */
public final class ClearMatchCodeAction extends CommandReplyAction<String> {
    public ClearMatchCodeAction() {
        super("MATCHCLR");
    }

    @Override
    protected String parseReply(byte[] reply) {
        return readText(reply, 8);
    }
}
