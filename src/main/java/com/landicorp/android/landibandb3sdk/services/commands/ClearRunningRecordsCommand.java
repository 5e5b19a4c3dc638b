/*
 * Sends what code 120 with no payload. The reply's KEY_CLEAR_RUNNING_RECORDS boolean is stored in
 * cleared for isCleared. It is false before handleResult runs and whenever the reply lacks that
 * key.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ClearRunningRecordsCommand extends BaseCommand {


    private boolean cleared;

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 120;
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle data = message.getData();
        getCleared(data);
    }

    private void getCleared(Bundle data) {
        cleared = data.getBoolean("KEY_CLEAR_RUNNING_RECORDS");
    }

    public boolean isCleared() {
        return cleared;
    }

    @Override
    public boolean isReady(){
        return true;
    }
}
