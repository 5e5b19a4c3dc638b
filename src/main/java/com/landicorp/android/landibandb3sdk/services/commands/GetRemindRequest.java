/*
 * Requests the reminder setting with message code 23, and keeps it as the reply's raw byte array
 * without interpreting it here.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetRemindRequest extends BaseCommand
{
    @SuppressWarnings("unused")
    public byte[] getRemind()
    {
        return remind;
    }

    public byte[] remind;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 23;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The result is null when the reply has no KEY_GET_REMIND_RESULT entry.
        remind = result.getByteArray("KEY_GET_REMIND_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
