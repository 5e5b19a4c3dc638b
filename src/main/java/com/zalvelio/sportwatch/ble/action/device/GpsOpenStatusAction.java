package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Asks whether the GPS is on: "RGPS", answered "RGPS" then 1 (on) or 0.
 */
public final class GpsOpenStatusAction extends CommandReplyAction<Boolean> {
    public GpsOpenStatusAction() {
        super("RGPS");
    }

    @Override
    protected Boolean parseReply(byte[] reply) {
        return reply[4] == 1;
    }
}
