/*
 * Requests the sitting reminder setting with message code 12, and keeps the reply's raw byte array
 * without interpreting it here.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetSittingRemindRequest extends BaseCommand
{
    public byte[] getSittingRemind()
    {
        return sittingRemind;
    }

    public byte[] sittingRemind;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 12;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The result is null when the reply lacks KEY_GET_SITTING_REMIND_RESULT.
        sittingRemind = result.getByteArray("KEY_GET_SITTING_REMIND_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
