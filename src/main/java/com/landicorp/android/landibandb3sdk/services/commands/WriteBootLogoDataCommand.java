/*
 * Forwards the byte array from setLogoData under KEY_WRITE_BOOT_LOGO_DATA_PARAM with what code 36
 * and no target handler. The reply is ignored. An unset array goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class WriteBootLogoDataCommand extends BaseCommand {


    public byte[] logoData;

    public void setLogoData(byte[] logoData) {
        this.logoData = logoData;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByteArray("KEY_WRITE_BOOT_LOGO_DATA_PARAM",logoData);
        msg.what = 36;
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
