/*
 * Sends what code 38 with no payload and unpacks the reply's LDCardScriptFile parcelable into
 * cardScript, which getCardScript returns. cardScript is null before a reply arrives or when the
 * reply lacks the key.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;

public class ReadCardScriptCommand extends BaseCommand {

    public LDCardScriptFile cardScript;

    public LDCardScriptFile getCardScript() {
        return cardScript;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 38;
        msg.setTarget(null);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle bundle = message.getData();
        // The bundle must use a class loader that knows LDCardScriptFile before getParcelable
        // unpacks that custom type.
        bundle.setClassLoader(LDCardScriptFile.class.getClassLoader());
        cardScript = bundle.getParcelable("KEY_READ_CARD_SCRIPT_RESULT");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
