/*
 * Sends the int from setIndex under KEY_CLEAR_SPORT_RECORD_PARAM with what code 17. The reply is
 * not read. If setIndex is never called, the index sent is 0.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ClearSportRecordCommand extends BaseCommand {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putInt("KEY_CLEAR_SPORT_RECORD_PARAM",index);
        msg.setData(bundle);
        msg.what = 17;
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
