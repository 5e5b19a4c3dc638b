/*
 * Forwards the byte array from setCallRemind under KEY_SET_CALL_REMIND_PARAM with what code 30 and
 * no target handler. handleResult reads nothing, and isReady always returns true.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetCallRemindCommand extends BaseCommand {

    public byte[] callRemind;

    public void setCallRemind(byte[] callRemind) {
        this.callRemind = callRemind;
    }

    @Override
    public Message buildMessage() {

        Message msg = Message.obtain();
        Bundle bundle = msg.getData();

        bundle.putByteArray("KEY_SET_CALL_REMIND_PARAM",callRemind);

        msg.what = 30;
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
