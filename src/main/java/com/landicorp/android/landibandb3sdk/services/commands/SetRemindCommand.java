/*
 * Forwards the byte array from setRemind, as given, under KEY_SET_REMIND_PARAM with what code 22.
 * Nothing is read from the reply, and isReady always returns true.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetRemindCommand extends BaseCommand {

    public byte[] remind;

    public void setRemind(byte[] remind) {
        this.remind = remind;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_SET_REMIND_PARAM",remind);
        msg.what = 22;
        msg.setTarget(null);
        msg.setData(bundle);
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
