/*
 * Sends the Date from setDate as a Serializable under KEY_SET_DATE_PARAM with what code 7. The
 * reply is ignored. If setDate was never called, the entry holds null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.util.Date;

public class SetDateCommand extends BaseCommand {

    public Date date;

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putSerializable("KEY_SET_DATE_PARAM",date);
        msg.what = 7;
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
