package com.landicorp.android.landibandb3sdk.openmobileapi.service;

import com.landicorp.android.landibandb3sdk.openmobileapi.transport.SecureElementTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * One session: the channels it opened on the transport.
 */
public class SmartcardSession {
    private final SecureElementTransport transport;
    private final List<Integer> channels = new ArrayList<Integer>();

    public SmartcardSession(SecureElementTransport transport) {
        this.transport = transport;
    }

    public LogicalChannel openLogicalChannel(byte[] aid, SmartcardError error) {
        LogicalChannel channel = transport.openLogicalChannel(aid, (byte) 0, error);
        if (channel != null) {
            channels.add(channel.getChannelNumber());
        }
        return channel;
    }

    public byte[] transmit(byte[] command, SmartcardError error) {
        return transport.transmit(command, error);
    }

    public void closeChannel(int channel, SmartcardError error) {
        transport.closeLogicalChannel(channel, error);
        channels.remove(Integer.valueOf(channel));
    }

    public byte[] getAtr() {
        return transport.getAtr();
    }

    public void close(SmartcardError error) {
        for (Integer channel : new ArrayList<Integer>(channels)) {
            closeChannel(channel, error);
        }
    }
}
