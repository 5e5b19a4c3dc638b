/*
 * Forwards the byte array from setScriptData under KEY_WRITE_CARD_SCRIPT_DATA_PARAM with what code
 * 37 and no target handler. The reply is ignored. An unset array goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class WriteCardScriptDataCommand extends BaseCommand {

    public byte[] scriptData;

    public void setScriptData(byte[] scriptData) {
        this.scriptData = scriptData;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_WRITE_CARD_SCRIPT_DATA_PARAM",scriptData);
        msg.what = 37;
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
