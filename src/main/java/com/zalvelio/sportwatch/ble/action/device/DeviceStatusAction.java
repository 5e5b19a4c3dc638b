package com.zalvelio.sportwatch.ble.action.device;

import com.zalvelio.sportwatch.ble.action.CommandReplyAction;
import com.zalvelio.sportwatch.ble.action.entity.WatchTypeHolder;

/**
 * Reads the model and status: "RTYPE", answered "RTYPE" + the model text in bytes 5-8, then the status byte.
 */
public final class DeviceStatusAction extends CommandReplyAction<WatchTypeHolder> {
    public DeviceStatusAction() {
        super("RTYPE");
    }

    @Override
    protected WatchTypeHolder parseReply(byte[] reply) {
        byte[] type = new byte[4];
        System.arraycopy(reply, 5, type, 0, 4);
        return new WatchTypeHolder(readText(type, 0), reply[9] & 0xff);
    }
}
