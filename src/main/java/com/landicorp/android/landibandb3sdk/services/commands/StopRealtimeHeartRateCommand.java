/*
 * Sends what code 80 with no payload, then sets stopped from the reply's
 * KEY_STOP_REALTIME_HEARTRATE boolean through getList. A null message or null data leaves stopped
 * unchanged, false until a reply carries the flag.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class StopRealtimeHeartRateCommand extends BaseCommand {
    boolean stopped;

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 80;
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        if (message != null && message.getData() != null) {
            Bundle data = message.getData();
            getList(data);
        }
    }

    private void getList(Bundle data) {
        stopped = data.getBoolean("KEY_STOP_REALTIME_HEARTRATE");
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
