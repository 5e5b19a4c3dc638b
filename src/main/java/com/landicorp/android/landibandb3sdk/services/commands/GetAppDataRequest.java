/*
 * Requests an app data string with message code 144 and no parameters, and keeps the reply's
 * KEY_GET_APPDATA string, which is null when the key is absent.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetAppDataRequest extends BaseCommand
{
    private String appData;

    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 144;
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        appData = result.getString("KEY_GET_APPDATA");
    }

    public String getAppData()
    {
        return appData;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
