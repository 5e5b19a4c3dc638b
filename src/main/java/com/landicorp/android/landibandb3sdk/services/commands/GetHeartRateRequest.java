/*
 * Requests the current heart rate with message code 68, and stores the integer from the reply for
 * getHeartRate().
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetHeartRateRequest extends BaseCommand
{

    public GetHeartRateRequest() {
    }

    public int getHeartRate() {
        return heartRate;
    }

    private int heartRate;

    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 68;
        request.setTarget(null);
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // getInt yields 0 when the reply lacks KEY_GET_HEART_RATE_RESULT.
        heartRate = result.getInt("KEY_GET_HEART_RATE_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
