/*
 * Sends a message that carries only messageType and no data, then takes the bundle entry under
 * bundleKey from the reply and casts it to T. getValue stays null until readMessage receives a
 * non-null message.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.services.commands.BaseCommand;

public class MessageReader<T> extends BaseCommand {
    int messageType;
    String bundleKey;
    T value;

    public MessageReader(int messageType, String bundleKey) {
        this.messageType = messageType;
        this.bundleKey = bundleKey;
    }

    public T getValue() {
        return value;
    }

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = messageType;
        message.setTarget(null);
        return message;
    }

    @Override
    public void readMessage(Message msg) {
        if(msg==null) {
            return;
        }
        Bundle bundle = msg.getData();
        Object o = bundle.get(bundleKey);
        // The cast is unchecked, so a value of the wrong type fails only later, where the caller
        // uses it as T.
        value= (T) o;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
