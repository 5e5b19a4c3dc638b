package com.landicorp.android.landibandb3sdk.openmobileapi;

import com.landicorp.android.landibandb3sdk.openmobileapi.service.LogicalChannel;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardError;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardSession;

import java.io.IOException;

/**
 * A session on the SE reader: opens logical channels to applets and sends APDUs.
 */
public class Session {
    private final SmartcardSession session;
    private final Reader reader;

    public Session(SmartcardSession session, Reader reader) {
        this.session = session;
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    /**
     * Opens a channel to the applet (the default one for a null AID).
     */
    public LogicalChannel openLogicalChannel(byte[] aid) throws IOException {
        SmartcardError error = new SmartcardError();
        LogicalChannel channel = session.openLogicalChannel(aid, error);
        if (error.isSet()) {
            error.throwException();
        }
        return channel;
    }

    public byte[] transmit(byte[] command) throws IOException {
        SmartcardError error = new SmartcardError();
        byte[] response = session.transmit(command, error);
        if (error.isSet()) {
            error.throwException();
        }
        return response;
    }

    public void closeChannel(LogicalChannel channel) {
        session.closeChannel(channel.getChannelNumber(), new SmartcardError());
    }

    public byte[] getATR() {
        return session.getAtr();
    }
}
