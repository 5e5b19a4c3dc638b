/*
 * Requests the current calorie count with message code 72 and no parameters, and stores the
 * integer from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetCalorieRequest extends BaseCommand
{

    private int calorie;

    public GetCalorieRequest(){

    }

    @Override
    public Message buildMessage(){
        Message request = Message.obtain();
        request.what = 72;
        return request;
    }

    @Override
    public void handleResult(Message response){
        Bundle result = response.getData();
        // getInt yields 0 when the key is missing, so 0 can mean either no calories or no value.
        calorie = result.getInt("KEY_GET_CURRENT_CALORIE_RESULT");
    }

    public int getCalorie(){
        return calorie;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
