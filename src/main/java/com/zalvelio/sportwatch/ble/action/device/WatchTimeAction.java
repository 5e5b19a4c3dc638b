package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;
import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;

/**
 * Reads the watch clock: "RTIME", answered "RTIME", yy, MM, dd, HH, mm, ss, then 1 when the clock was set.
 */
public final class WatchTimeAction extends CommandReplyAction<TimeHolder> {
    public WatchTimeAction() {
        super("RTIME");
    }

    @Override
    protected TimeHolder parseReply(byte[] reply) {
        StringBuilder time = new StringBuilder();
        for (int i = 5; i < 11; i++) {
            time.append(String.format("%02d", reply[i] & 0xff));
        }
        return new TimeHolder(time.toString(), reply[11] == 1);
    }
}
