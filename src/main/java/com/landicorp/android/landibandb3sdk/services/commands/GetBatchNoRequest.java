/*
 * Requests the batch number string with message code 67, and stores the reply's
 * KEY_GET_BATCH_NO_RESULT value.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetBatchNoRequest extends BaseCommand
{

    public String getBatchNo()
    {
        return batchNo;
    }

    private String batchNo;

    @Override
    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 67;
        request.setTarget(null);
        return request;
    }

    @Override
    public void handleResult(Message response)
    {
        // A null reply leaves batchNo as it was, which is null on a fresh request, instead of
        // reading from an absent Bundle.
        if(response==null){
            return;
        }
        Bundle result = response.getData();
        batchNo = result.getString("KEY_GET_BATCH_NO_RESULT");

    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
