package com.landicorp.android.landibandb3sdk.openmobileapi.transport;

import com.landicorp.android.landibandb3sdk.openmobileapi.service.LogicalChannel;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardError;

/**
 * APDU access to a secure element.
 */
public interface SecureElementTransport {
    LogicalChannel openLogicalChannel(byte[] aid, byte p2, SmartcardError error);

    void closeLogicalChannel(int channel, SmartcardError error);

    byte[] transmit(byte[] command, SmartcardError error);

    byte[] transmitToApplet(int channelNumber, String appletAid, byte[] command, SmartcardError error);

    byte[] getAtr();

    boolean isConnected();

    void connect();

    void disconnect();

    byte[] reset();

    void shutdown();
}
