/*
 * Forwards the byte array given to setBalanceRemind, unchanged and unchecked, under
 * KEY_SET_BALANCE_REMIND_PARAM with what code 24. The reply is ignored. A field never set is sent
 * as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetBalanceRemindCommand extends BaseCommand {

    public byte[] balanceRemind;

    public void setBalanceRemind(byte[] balanceRemind) {
        this.balanceRemind = balanceRemind;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_SET_BALANCE_REMIND_PARAM",balanceRemind);
        msg.what = 24;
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
