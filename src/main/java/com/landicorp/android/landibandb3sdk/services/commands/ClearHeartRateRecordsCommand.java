/*
 * Sends what code 82 with no payload. The reply's boolean under KEY_CLEAR_HEART_RATE_RECORDS is
 * stored in cleared, which isCleared returns, so read isCleared only after handleResult has run.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ClearHeartRateRecordsCommand extends BaseCommand {


    private boolean cleared;

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 82;
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle data = message.getData();
        getCleared(data);
    }

    private void getCleared(Bundle data) {
        // Bundle.getBoolean returns false when the key is absent, so a reply without it reads as
        // not cleared.
        cleared = data.getBoolean("KEY_CLEAR_HEART_RATE_RECORDS");
    }

    public boolean isCleared() {
        return cleared;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
