/*
 * Builds an outgoing message of messageType whose bundle holds value under bundleKey, stored with
 * the put method that matches value's runtime type. Call setValue before createMessage, or the
 * bundle is empty. readMessage does nothing, so this command reads no reply, and isValid always
 * returns true.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.services.commands.BaseCommand;

public class MessageWriter<T> extends BaseCommand {
    int messageType;
    String bundleKey;
    T value;

    public MessageWriter(int messageType, String bundleKey) {
        this.messageType = messageType;
        this.bundleKey = bundleKey;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = messageType;
        Bundle bundle = new Bundle();
        T v = value;
        // The branches are tested in order and the first match wins. A null value, or a type not
        // listed here such as Float or Short, matches none of them, and the message is sent with
        // an empty bundle.
        if (v instanceof String) {
            bundle.putString(bundleKey, (String) v);
        } else if (v instanceof byte[]) {
            bundle.putByteArray(bundleKey, (byte[]) v);
        } else if (v instanceof Integer) {
            bundle.putInt(bundleKey, (Integer) v);
        } else if (v instanceof Double) {
            bundle.putDouble(bundleKey, (Double) v);
        } else if (v instanceof Byte) {
            bundle.putByte(bundleKey, (Byte) v);
        } else if (v instanceof Long) {
            bundle.putLong(bundleKey, (Long) v);
        } else if (v instanceof int[]) {
            bundle.putIntArray(bundleKey, (int[]) v);
        } else if (v instanceof String[]) {
            bundle.putStringArray(bundleKey, (String[]) v);
        } else if (v instanceof Boolean) {
            bundle.putBoolean(bundleKey, (Boolean) v);
        }
        // The bundle is attached even when empty, so a receiver reading bundleKey gets its type's
        // default value or null.
        message.setData(bundle);
        return message;
    }

    @Override
    public void readMessage(Message msg) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

}
