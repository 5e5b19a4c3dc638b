/*
 * Forwards the byte array from setSmsRemind under KEY_SET_SMS_REMIND_PARAM with what code 31 and
 * no target handler. The reply is ignored. An unset field goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetSmsRemindCommand extends BaseCommand {

    public byte[] smsRemind;

    public void setSmsRemind(byte[] smsRemind) {
        this.smsRemind = smsRemind;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_SET_SMS_REMIND_PARAM",smsRemind);
        msg.what = 31;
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
