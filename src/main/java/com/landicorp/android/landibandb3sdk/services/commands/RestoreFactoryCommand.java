/*
 * Sends the int array from setTypes under KEY_RESTORE_FACTORY_TYPES with what code 128, and
 * ignores the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class RestoreFactoryCommand extends BaseCommand {
    private int [] types;

    public void setTypes(int[] types) {
        this.types = types;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 128;
        // Message.getData creates a bundle and attaches it to the message, so the array is sent
        // even without a setData call.
        Bundle bundle = msg.getData();
        bundle.putIntArray("KEY_RESTORE_FACTORY_TYPES",types);
        return msg;
    }

    @Override
    public void handleResult(Message message) {}

    @Override
    public boolean isReady() {
        return true;
    }
}
