package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Asks whether the watch holds GPS data not read yet: "NEWGPS", answered "NEWGPS" then 1 (new) or 0.
 */
public final class GpsNewDataAction extends CommandReplyAction<Boolean> {
    private GpsNewDataAction() {
        super("NEWGPS");
    }

    public static GpsNewDataAction create() {
        return new GpsNewDataAction();
    }

    @Override
    protected Boolean parseReply(byte[] reply) {
        return reply[6] == 1;
    }
}
