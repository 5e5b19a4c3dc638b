/*
 * Builds a message with what code 43, no payload and no target handler. handleResult does nothing,
 * and isReady always returns true, so the command can be sent at once.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Message;

public class PowerOffCommand extends BaseCommand {
    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 43;
        msg.setTarget(null);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
