/*
 * Sends what code 42 with no payload and keeps the byte array from the reply's KEY_POWER_SE_ATR
 * entry for getPowerSeAtr. The array stays null before a reply arrives or when that key is absent.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class PowerSeAtrCommand extends BaseCommand{
    private byte[] powerSeAtr;

    public byte[] getPowerSeAtr() {
        return powerSeAtr;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        msg.what = 42;
        msg.setTarget(null);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        Bundle bundle = message.getData();
        powerSeAtr = bundle.getByteArray("KEY_POWER_SE_ATR");
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
