package com.zalvelio.sportwatch.ble.action.timesync;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Asks an S3 watch whether it shows a workout result: "S3RESULT", answered "S3RESULT" then 1 (result) or 0.
 */
public final class S3ResultStateAction extends CommandReplyAction<Boolean> {
    public S3ResultStateAction() {
        super("S3RESULT");
    }

    @Override
    protected Boolean parseReply(byte[] reply) {
        return reply[8] == 1;
    }
}
