/*
 * Requests the sport tags with message code 13, and keeps them as the reply's raw byte array
 * without interpreting them here.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetSportTagsRequest extends BaseCommand
{
    public byte[] getSportTags()
    {
        return sportTags;
    }

    public byte[] sportTags;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 13;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The result is null when the reply lacks KEY_GET_SPORT_TAGS_RESULT.
        sportTags = result.getByteArray("KEY_GET_SPORT_TAGS_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
