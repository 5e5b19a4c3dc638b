/*
 * Sends the reset command, message code 39, with no parameters, and ignores the reply, though
 * ServiceClient still blocks until the reply arrives.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Message;

public class ResetRequest extends BaseCommand
{
    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 39;
        request.setTarget(null);
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
