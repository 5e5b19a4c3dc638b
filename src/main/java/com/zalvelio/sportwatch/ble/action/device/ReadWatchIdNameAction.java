package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Reads the watch id: "RNAME", answered "RNAME" + the id text.
 */
public final class ReadWatchIdNameAction extends CommandReplyAction<String> {
    public ReadWatchIdNameAction() {
        super("RNAME");
    }

    @Override
    protected String parseReply(byte[] reply) {
        return readText(reply, 5);
    }
}
