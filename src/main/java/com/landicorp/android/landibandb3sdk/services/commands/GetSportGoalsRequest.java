/*
 * Requests the sport goal with message code 10, and stores the integer from the reply for
 * getSportGoals().
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetSportGoalsRequest extends BaseCommand
{
    public int getSportGoals()
    {
        return sportGoals;
    }

    public int sportGoals;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 10;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // getInt yields 0 when the reply lacks KEY_GET_SPORT_GOALS_RESULT.
        sportGoals = result.getInt("KEY_GET_SPORT_GOALS_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
