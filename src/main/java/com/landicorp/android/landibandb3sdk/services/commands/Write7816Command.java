/*
 * Sends a page byte and a data array with what code 63. It then stores the reply's
 * KEY_RESPONSE_WRITE_7816_RESULT boolean for isSuccess. success stays false until handleResult
 * runs, and also when the reply lacks that key.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class Write7816Command extends BaseCommand {

    private byte page;
    private byte[] data;

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setPage(byte page) {
        this.page = page;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        // page is 0 and data is null when their setters were not called.
        bundle.putByte("KEY_REQUEST_WRITE_7816_PARAM_PAGE",page);
        bundle.putByteArray("KEY_REQUEST_WRITE_7816_PARAM_DATA",data);
        msg.what = 63;
        msg.setTarget(null);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle bundle = message.getData();
        success = bundle.getBoolean("KEY_RESPONSE_WRITE_7816_RESULT");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
