package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Message;

/**
 * A request to LDDeviceOperatorServices: buildMessage makes the message, handleResult reads the
 * reply, and nothing is sent unless isReady. Commands written as createMessage/readMessage/isValid
 * or with parseResult/expectsResult are served through the same three calls.
 */
public abstract class BaseCommand {

    public Message buildMessage() {
        return createMessage();
    }

    public void handleResult(Message result) {
        readMessage(result);
    }

    public boolean isReady() {
        return isValid();
    }

    public Message createMessage() {
        return null;
    }

    /**
     * A missing reply is not parsed.
     */
    public void readMessage(Message result) {
        if (result != null && expectsResult()) {
            parseResult(result);
        }
    }

    public boolean isValid() {
        return true;
    }

    public void parseResult(Message result) {
    }

    public boolean expectsResult() {
        return false;
    }
}
