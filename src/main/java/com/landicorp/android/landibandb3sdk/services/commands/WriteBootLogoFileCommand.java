/*
 * Sends the string from setLogoFile under KEY_WRITE_BOOT_LOGO_FILE_PARAM with what code 34 and no
 * target handler. Nothing is read from the reply. An unset value is sent as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class WriteBootLogoFileCommand extends BaseCommand {

    public String logoFile;

    public void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putString("KEY_WRITE_BOOT_LOGO_FILE_PARAM",logoFile);
        msg.what = 34;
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
