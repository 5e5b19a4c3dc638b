/*
 * Asks the bound service for the battery level with message code 3, and stores the integer from
 * the reply for getBattery().
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetBatteryRequest extends BaseCommand
{
    public int getBattery()
    {
        return battery;
    }

    private int battery;

    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 3;
        request.setTarget(null);
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // getInt yields 0 when the reply carries no KEY_BATTERY entry.
        battery = result.getInt("KEY_BATTERY");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
