/*
 * Holds the APDU channel's open or closed status and its name in static fields, which
 * ApduTransport sets on a successful open and clears on close. The static accessors work without
 * an instance, and state stays null until open, close or the constructor first assigns it.
 */
package com.garbebex.sharkey.connection.channel;

public class ChannelState {

    private ChannelState instance;
    private static ChannelStatus state;
    private static String channelName;

    private ChannelState() {
        state = ChannelStatus.CLOSE_STATE;
        channelName = null;
    }

    public ChannelState getInstance() {
        if (null != this.instance) {
            return this.instance;
        }

        this.instance = new ChannelState();

        return this.instance;
    }

    public static ChannelStatus getState() {
        return state;
    }

    public static void open(String name) {
        state = ChannelStatus.OPEN_STATE;
        channelName = name;
    }

    public static void close() {
        state = ChannelStatus.CLOSE_STATE;
        channelName = null;
    }

    public static String getChannelName() {
        return channelName;
    }

    public enum ChannelStatus {
        OPEN_STATE, CLOSE_STATE
    }
}
