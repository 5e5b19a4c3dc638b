/*
 * Sends the page byte from setPage under KEY_REQUEST_READ_7816_PARAM_PAGE with what code 64. It
 * then stores the reply's KEY_RESPONSE_READ_7816_RESULT bytes in response. The page defaults to 0
 * if setPage is not called, and response stays null until handleResult runs.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ReadCard7816Command extends BaseCommand {

    private byte page;
    private byte[] response;

    //返回7816结果
    public byte[] getResponse() {
        return response;
    }

    public void setPage(byte page) {
        this.page = page;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByte("KEY_REQUEST_READ_7816_PARAM_PAGE",page);
        msg.what = 64;
        msg.setTarget(null);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle bundle = message.getData();
        response = bundle.getByteArray("KEY_RESPONSE_READ_7816_RESULT");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
