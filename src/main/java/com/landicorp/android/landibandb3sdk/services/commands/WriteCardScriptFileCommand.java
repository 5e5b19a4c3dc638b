/*
 * Sends the string from setScriptFile under KEY_WRITE_CARD_SCRIPT_FILE_PARAM with what code 35 and
 * no target handler. handleResult reads nothing, and isReady always returns true. An unset value
 * is sent as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class WriteCardScriptFileCommand extends BaseCommand {

    //脚本文件路径
    public String scriptFile;

    public void setScriptFile(String scriptFile) {
        this.scriptFile = scriptFile;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putString("KEY_WRITE_CARD_SCRIPT_FILE_PARAM",scriptFile);
        msg.what = 35;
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
