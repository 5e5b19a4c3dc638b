/*
 * Sends the int from setIndex under KEY_CLEAR_SLEEP_RECORD_PARAM with what code 21, and reads no
 * reply data. Call setIndex before buildMessage, because otherwise the index goes out as 0.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ClearSleepRecordCommand extends BaseCommand {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Message buildMessage() {

        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putInt("KEY_CLEAR_SLEEP_RECORD_PARAM",index);
        msg.setData(bundle);
        msg.what = 21;
        msg.setTarget(null);

        return msg;
    }

    @Override
    public void handleResult(Message message) {
        //void
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
