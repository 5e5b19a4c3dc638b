/*
 * Sends what code 73 with no payload, then sets started from the reply's
 * KEY_START_REALTIME_HEARTRATE boolean. A null message or null data leaves started unchanged, and
 * it is false at first. getList reads only that one flag.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class StartRealtimeHeartRateCommand extends BaseCommand {

    private boolean started = false;

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 73;
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        if (message != null && message.getData() != null) {
            Bundle data = message.getData();
            getList(data);
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private void getList(Bundle data) {
        started = data.getBoolean("KEY_START_REALTIME_HEARTRATE");
    }

}
