package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;

/**
 * Asks whether the watch holds step data not read yet: "NEWSTEP", answered "NEWSTEP" then 1 (new) or 0.
 */
public final class StepNewDataAction extends CommandReplyAction<Boolean> {
    private StepNewDataAction() {
        super("NEWSTEP");
    }

    public static StepNewDataAction create() {
        return new StepNewDataAction();
    }

    @Override
    protected Boolean parseReply(byte[] reply) {
        return reply[7] == 1;
    }
}
