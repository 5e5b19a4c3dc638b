/*
 * Sends the string from setBatchNo under KEY_SET_BATCH_NO_PARAM with what code 66 and no target
 * handler. Nothing is read back from the reply. An unset batch number goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetBatchNoCommand extends BaseCommand {

    private String batchNo;

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    @Override
    public Message buildMessage() {

        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putString("KEY_SET_BATCH_NO_PARAM",batchNo);
        msg.what = 66;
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
