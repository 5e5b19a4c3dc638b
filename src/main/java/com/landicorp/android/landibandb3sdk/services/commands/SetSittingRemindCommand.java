/*
 * Forwards the byte array from setSittingRemind under KEY_SET_SITTING_REMIND_PARAM with what code
 * 11 and no target handler. The reply is ignored. An unset field is sent as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetSittingRemindCommand extends BaseCommand {

    public byte[] sittingRemind;

    public void setSittingRemind(byte[] sittingRemind) {
        this.sittingRemind = sittingRemind;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_SET_SITTING_REMIND_PARAM",sittingRemind);
        msg.what = 11;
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
