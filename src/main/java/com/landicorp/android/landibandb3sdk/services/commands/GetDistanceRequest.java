/*
 * Requests the current distance with message code 69 and no parameters, and stores the integer
 * from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetDistanceRequest extends BaseCommand
{

    private int distance;

    public GetDistanceRequest(){

    }

    @Override
    public Message buildMessage(){
        Message request = Message.obtain();
        request.what = 69;
        return request;
    }

    @Override
    public void handleResult(Message response){
        Bundle result = response.getData();
        // getInt yields 0 when the reply lacks KEY_GET_CURRENT_DISTANCE_RESULT.
        distance = result.getInt("KEY_GET_CURRENT_DISTANCE_RESULT");
    }

    public int getDistance(){
        return distance;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
