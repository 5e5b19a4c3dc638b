/*
 * Forwards the byte array from setSocialRemind under KEY_SET_SOCIAL_REMIND_PARAM with what code 71
 * and no target handler. The reply is not read. An unset field is sent as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetSocialRemindCommand extends BaseCommand {

    public byte[] socialRemind;

    public void setSocialRemind(byte[] socialRemind) {
        this.socialRemind = socialRemind;
    }

    @Override
    public Message buildMessage() {

        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_SET_SOCIAL_REMIND_PARAM",socialRemind);
        msg.what = 71;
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
