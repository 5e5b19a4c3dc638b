/*
 * Sends the byte from setWarnValue under KEY_HEART_RATE_WARN_VALUE with what code 116. It reads
 * the reply's KEY_SET_HEARTRATE_WARNVALUE_RESULT boolean into warnResult for isWarnResult.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetHeartRateWarnCommand extends BaseCommand {
    /**
     * Both fields are package-private, so other classes in this package can read or set them
     * directly.
     */
    byte warnValue;
    boolean warnResult;

    public void setWarnValue(byte warnValue) {
        this.warnValue = warnValue;
    }

    public boolean isWarnResult() {
        return warnResult;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 116;
        Bundle bundle=new Bundle();
        bundle.putByte("KEY_HEART_RATE_WARN_VALUE",warnValue);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        // A null message or null data is skipped, which leaves warnResult at its earlier value,
        // false at first.
        if (message != null && message.getData() != null) {
            Bundle data = message.getData();
            getWarnResult(data);
        }
    }

    private void getWarnResult(Bundle data) {
        warnResult=data.getBoolean("KEY_SET_HEARTRATE_WARNVALUE_RESULT");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
