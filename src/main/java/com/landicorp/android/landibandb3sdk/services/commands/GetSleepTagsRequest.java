/*
 * Requests the sleep tags with message code 18, and keeps them as the reply's raw byte array
 * without interpreting them here.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetSleepTagsRequest extends BaseCommand
{
    @SuppressWarnings("unused")
    public byte[] getSleepTags()
    {
        return sleepTags;
    }

    public byte[] sleepTags;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 18;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The result is null when the reply lacks KEY_GET_SLEEP_TAGS_RESULT.
        sleepTags = result.getByteArray("KEY_GET_SLEEP_TAGS_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
