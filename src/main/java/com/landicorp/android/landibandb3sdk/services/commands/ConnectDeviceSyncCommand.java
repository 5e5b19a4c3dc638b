/*
 * Sends the address from setAddress under KEY_CONNECT_DEVICE_SYNC_PARAM_ADDRESS with what code 61.
 * On reply it stores the KEY_RESULT boolean for isResult, which is false until a reply arrives or
 * when the key is missing.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class ConnectDeviceSyncCommand extends BaseCommand {
    private boolean result;
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isResult() {
        return result;
    }

    @Override
    public Message buildMessage() {
        // obtain(null, 61) sets the what code in one call and leaves the target handler unset.
        Message msg = Message.obtain(null, 61);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONNECT_DEVICE_SYNC_PARAM_ADDRESS", address);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        result = message.getData().getBoolean("KEY_RESULT");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
