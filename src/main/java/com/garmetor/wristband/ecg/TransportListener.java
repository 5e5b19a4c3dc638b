package com.garmetor.wristband.ecg;

/**
 * What TransportLayer reports to the protocol above it (CommandSender).
 */
public interface TransportListener {
    /**
     * The link is ready: notifications are on and both sequence counters restarted.
     */
    void onReset();

    void onError(int code);

    void onReadResponse(String address);

    void onDisconnected(boolean manual, boolean cacheUsed);

    /**
     * Bytes received while the transport passes data through unframed.
     */
    void onPassthroughData(byte[] data);

    /**
     * One whole packet received from the band (and acknowledged).
     */
    void onData(byte[] data);

    /**
     * A packet was sent: acknowledged by the band or not.
     */
    void onSendResult(boolean success, byte[] data);
}
