/*
 * Sends the string from setMerchantName under KEY_SET_MERCHANT_NAME_PARAM with what code 65 and no
 * target handler. The reply is not read. If the name was never set, null is sent.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetMerchantNameCommand extends BaseCommand {

    private String merchantName;

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putString("KEY_SET_MERCHANT_NAME_PARAM", merchantName);
        msg.what = 65;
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
