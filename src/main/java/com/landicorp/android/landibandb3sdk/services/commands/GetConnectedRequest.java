/*
 * Asks the service whether the device is connected, with message code 60, and stores the boolean
 * from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetConnectedRequest extends BaseCommand
{
    public boolean getConnected()
    {
        return connected;
    }

    public boolean connected;

    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 60;
        request.setTarget(null);
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The key must match the service's key exactly as written, and a missing key reads as
        // false.
        connected = result.getBoolean("KEY_IS_CONNNECT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
