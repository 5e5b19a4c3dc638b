/*
 * Implements SecureElementTransport by turning each operation into a command object sent through a
 * ServiceClient bound to LDDeviceOperatorServices. Each result is read from the command object
 * right after sendRequest returns. Opening a channel powers on the SE, sends MANAGE CHANNEL open,
 * then SELECT on the new channel. If the select fails, the channel is closed again and an
 * exception is thrown, which openLogicalChannel turns into a SmartcardError. The ServiceClient
 * must be bound through connect before requests are sent, and the outcome of binding is passed on
 * to the ConnectionListener.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi;

import android.content.Context;
import android.util.Log;

import com.landicorp.android.landibandb3sdk.openmobileapi.service.LogicalChannel;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.SmartcardError;
import com.landicorp.android.landibandb3sdk.openmobileapi.transport.SecureElementTransport;
import com.landicorp.android.landibandb3sdk.services.LDDeviceOperatorServices;
import com.landicorp.android.landibandb3sdk.services.ServiceClient;
import com.landicorp.android.landibandb3sdk.services.commands.ConnectDeviceSyncCommand;
import com.landicorp.android.landibandb3sdk.services.commands.ExecApduCommand;
import com.landicorp.android.landibandb3sdk.services.commands.GetConnectedRequest;
import com.landicorp.android.landibandb3sdk.services.commands.PowerSeAtrCommand;
import com.landicorp.android.landibandb3sdk.services.commands.SetBtSpeedCommand;
import com.landicorp.android.landibandb3sdk.services.commands.PowerOffCommand;
import com.landicorp.util.ByteUtils;

import java.util.MissingResourceException;
import java.util.NoSuchElementException;

public class SeTransportImpl implements SecureElementTransport {
    private static final String TAG = SeTransportImpl.class.getSimpleName();
    private ServiceClient service;
    private Context context;
    private ConnectionListener listener;
    /**
     * Holds the response to the most recent SELECT sent by openDefaultAppletChannel or
     * openAidChannel, including its status word.
     */
    byte[] lastResponse;

    /**
     * Passes the bind outcome to the outer listener. A failed bind is reported as onDisconnected,
     * and the listener may be null.
     */
    private ServiceClient.ConnectionCallback2 connectionListener = new ServiceClient.ConnectionCallback2() {
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onConnected(SeTransportImpl.this);
            }
        }

        @Override
        public void onFailed() {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public SeTransportImpl(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        // The client is only created here; nothing is bound until internalConnect runs.
        service = new ServiceClient(context, LDDeviceOperatorServices.class);

    }

    public void internalConnect() {
        Log.v(TAG, "internalConnect");
        service.bind(connectionListener);
    }


    public void internalDisconnect() {
        Log.v(TAG, "internalDisconnect");
        service.unbind();
    }


    /**
     * Sends the APDU unchanged and returns the raw response, status bytes included, without
     * checking them.
     */
    public byte[] transmitRaw(byte[] command) {
        ExecApduCommand simpleCommand = new ExecApduCommand();
        simpleCommand.setApduParam(command);

        service.sendRequest(simpleCommand);
        return simpleCommand.getApduResult();
    }


    /**
     * The ATR returned by powerOnSe is discarded here; only its side effect of powering on the SE
     * is needed before MANAGE CHANNEL.
     */
    public LogicalChannel openBasicChannel() {
        Log.v(TAG, "internalOpenLogicalChannel: default applet");
        powerOnSe();
        ExecApduCommand simpleCommand = new ExecApduCommand();
        simpleCommand.setApduParam(buildOpenChannelCommand());

        service.sendRequest(simpleCommand);

        byte[] response = simpleCommand.getApduResult();

        // A valid reply is exactly three bytes, the channel number followed by 90 00. For example,
        // {0x01, 0x90, 0x00} yields channel 1, while a two-byte error such as {0x6A, 0x81} fails.
        if (response != null && response.length == 3 && (response[1] & 0xFF) == 0x90 && (response[2] & 0xFF) == 0x00) {
            LogicalChannel logicalChannel = new LogicalChannel(response[0], response);
            return logicalChannel;
        } else {
            throw new MissingResourceException("Failed to open channel", "", "");
        }


    }

    /**
     * Opens a channel and then sends a SELECT with no AID data on it.
     */
    public LogicalChannel openDefaultAppletChannel() {
        Log.v(TAG, "internalOpenLogicalChannelSelectDefaultApplet");
        LogicalChannel logicalChannel = openBasicChannel();
        int channelNum = logicalChannel.getChannelNumber();
        ExecApduCommand simpleCommand = new ExecApduCommand();

        simpleCommand.setApduParam(buildSelectDefaultCommand(channelNum));

        service.sendRequest(simpleCommand);

        byte[] response = simpleCommand.getApduResult();
        lastResponse = response;
        // Success means the last two bytes are 90 00; any data before them is kept in the returned
        // channel's select response.
        if (response.length >= 2 && (response[response.length - 2] & 0xFF) == 0x90 && (response[response.length - 1] & 0xFF) == 0x00) {
            return new LogicalChannel(channelNum, lastResponse);
        } else {
            // Closes the new channel on failure so it is not left open, but unlike
            // closeChannelInternal this path does not power off the SE.
            ExecApduCommand simpleCommand2 = new ExecApduCommand();
            simpleCommand2.setApduParam(buildCloseChannelCommand(channelNum));

            service.sendRequest(simpleCommand2);
            throw new NoSuchElementException("Failed to select Default AID");
        }
    }


    public LogicalChannel openAidChannel(byte[] aid) {
        Log.v(TAG, "internalOpenLogicalChannel: AID = " + ByteUtils.byteArray2HexString(aid));
        LogicalChannel logicalChannel = openBasicChannel();
        int channelNum = logicalChannel.getChannelNumber();
        ExecApduCommand simpleCommand = new ExecApduCommand();

        simpleCommand.setApduParam(buildSelectAidCommand(channelNum, aid));

        service.sendRequest(simpleCommand);

        lastResponse = simpleCommand.getApduResult();
        // Uses the same 90 00 status check as the default-applet path.
        if (lastResponse.length >= 2 && (lastResponse[lastResponse.length - 2] & 0xFF) == 0x90 && (lastResponse[lastResponse.length - 1] & 0xFF) == 0x00) {
            return new LogicalChannel(channelNum, lastResponse);
        } else {
            ExecApduCommand simpleCommand2 = new ExecApduCommand();
            simpleCommand2.setApduParam(buildCloseChannelCommand(channelNum));

            service.sendRequest(simpleCommand2);
            throw new NoSuchElementException("Failed to select AID");
        }
    }


    public void closeChannelInternal(int channelNumber) {
        Log.v(TAG, "internalCloseLogicalChannel: " + channelNumber);
        // Negative channel numbers send nothing, and the SE is not powered off.
        if (channelNumber < 0) {
            return;
        }
        ExecApduCommand simpleCommand = new ExecApduCommand();
        simpleCommand.setApduParam(buildCloseChannelCommand(channelNumber));

        service.sendRequest(simpleCommand);
        // The SE is powered off after every close, so the next openBasicChannel has to power it on
        // again.
        powerOffSe();
    }

    @Override
    public byte[] transmitToApplet(int channelNumber, String appletAid, byte[] command, SmartcardError error) {
        return null;
    }

    private byte[] powerOnSe() {
        Log.v(TAG, "PowerOn SE");
        PowerSeAtrCommand powerSeAtrCommand = new PowerSeAtrCommand();
        service.sendRequest(powerSeAtrCommand);
        byte[] data = powerSeAtrCommand.getPowerSeAtr();
        return data;
    }

    private void powerOffSe() {
        Log.v(TAG, "PowerOff SE");
        PowerOffCommand simpleCommand = new PowerOffCommand();
        service.sendRequest(simpleCommand);
    }

    public void setProtocol(byte identifier){
        SetBtSpeedCommand command = new SetBtSpeedCommand();
        command.setSpeedAndAuto(identifier,true);
        service.sendRequest(command);
    }


    /**
     * A null aid selects the default applet. Any exception is logged and stored in error, and null
     * is returned, so callers must check error rather than expect a throw.
     */
    @Override
    public LogicalChannel openLogicalChannel(byte[] aid, byte p2, SmartcardError error) {

        LogicalChannel logicalChannel = null;

        try {
            if (aid == null) {
                logicalChannel = openDefaultAppletChannel();
            } else {
                logicalChannel = openAidChannel(aid);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at internalOpenLogicalChannel", e);
            error.set(e);
        }
        return logicalChannel;
    }

    @Override
    public void closeLogicalChannel(int channel, SmartcardError error) {
        closeChannelInternal(channel);
    }

    @Override
    public byte[] transmit(byte[] command, SmartcardError error) {
        return transmitRaw(command);
    }

    @Override
    public byte[] getAtr() {
        // Reading the ATR powers the SE on as a side effect.
        Log.v(TAG, "getAtr");
        return powerOnSe();
    }

    @Override
    public boolean isConnected() {
        // If the device reports it is not connected, a synchronous connect is tried and its result
        // is returned, so this query can change connection state.
        GetConnectedRequest getConnectedRequest = new GetConnectedRequest();
        service.sendRequest(getConnectedRequest);
        boolean res = getConnectedRequest.getConnected();
        Log.v(TAG, "isConnected:" + res);
        if (!res) {
            ConnectDeviceSyncCommand command = new ConnectDeviceSyncCommand();
            service.sendRequest(command);
            return command.isResult();
        }
        return res;
    }

    @Override
    public void connect() {
        internalConnect();
    }

    @Override
    public void disconnect() {
        internalDisconnect();
    }

    @Override
    public byte[] reset() {
        // Sets protocol identifier 4 before powering on, and returns the new ATR.
        setProtocol((byte) 4);
        return powerOnSe();
    }

    @Override
    public void shutdown() {
        powerOffSe();
        // Runs in the reverse order of reset: the SE is powered off first, then the identifier is
        // set to 2.
        setProtocol((byte) 2);
    }


    static byte[] buildOpenChannelCommand() {
        // A MANAGE CHANNEL open sent on CLA 00 with Le 01, asking the card for a one-byte channel
        // number.
        byte[] hex = {(byte) 0x00, (byte) 0x70, (byte) 0x00, (byte) 0x00, (byte) 0x01};
        return hex;
    }


    // Channels 4 and above are encoded in the CLA byte as (channel - 4) | 0x40
    static byte[] buildSelectAidCommand(int channelnumber, byte[] aid) {
        // For example, channel 5 becomes (5 - 4) | 0x40 = 0x41, while channel 2 stays 0x02.
        if (channelnumber >= 4) {
            channelnumber = channelnumber - 4;
            channelnumber |= 0x40;
        }
        byte clab = (byte) channelnumber;

        // Five header bytes followed by the AID; Lc is aid.length cast to a byte, so an 8-byte AID
        // gives a 13-byte command.
        byte hex[] = new byte[5 + aid.length];

        byte header[] = {clab, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) aid.length};

        System.arraycopy(header, 0, hex, 0, header.length);
        System.arraycopy(aid, 0, hex, header.length, aid.length);

        return hex;
    }

    static byte[] buildSelectDefaultCommand(int channelnumber) {
        if (channelnumber >= 4) {
            channelnumber = channelnumber - 4;
            channelnumber |= 0x40;
        }
        byte clab = (byte) channelnumber;

        byte hex[] = new byte[5];

        // A SELECT by name with Lc set to 0, so the command carries no AID bytes.
        byte header[] = {clab, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x00};

        System.arraycopy(header, 0, hex, 0, header.length);

        return hex;
    }

    /**
     * MANAGE CHANNEL close, P1 0x80, with the channel number in P2. For example, channel 2 gives
     * {02, 70, 80, 02, 00}, and channel 6 gives CLA 0x42 with P2 0x06.
     */
    static byte[] buildCloseChannelCommand(int channelnumber) {
        if (channelnumber < 4) {
            byte clab = (byte) channelnumber;

            byte hex1[] = {clab, (byte) 0x70, (byte) 0x80, (byte) channelnumber, (byte) 0x00};
            return hex1;
        }
        byte clab = (byte) ((channelnumber - 4) | 0x40);

        byte hex[] = {clab, (byte) 0x70, (byte) 0x80, (byte) channelnumber, (byte) 0x00};

        return hex;
    }


    /**
     * Receives the bind outcome relayed by connectionListener; onConnected is given this
     * transport.
     */
    public interface ConnectionListener {
        void onDisconnected();

        void onConnected(SecureElementTransport transport);
    }


}
