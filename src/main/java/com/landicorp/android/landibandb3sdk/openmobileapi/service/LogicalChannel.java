package com.landicorp.android.landibandb3sdk.openmobileapi.service;

/**
 * An open channel to an applet and the applet's answer to SELECT.
 */
public class LogicalChannel {
    private final int channelNumber;
    private final byte[] selectResponse;

    public LogicalChannel(int channelNumber, byte[] selectResponse) {
        this.channelNumber = channelNumber;
        this.selectResponse = selectResponse;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public byte[] getSelectResponse() {
        return selectResponse;
    }
}
