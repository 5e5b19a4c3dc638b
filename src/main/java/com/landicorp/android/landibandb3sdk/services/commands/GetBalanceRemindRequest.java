/*
 * Requests the balance reminder setting with message code 25, and keeps the reply's raw byte array
 * without interpreting it here.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class GetBalanceRemindRequest extends BaseCommand
{
    @SuppressWarnings("unused")
    public byte[] getBalanceRemind()
    {
        return balanceRemind;
    }

    public byte[] balanceRemind;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 25;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The result is null when the reply has no KEY_GET_BALANCE_REMIND_RESULT entry.
        balanceRemind = result.getByteArray("KEY_GET_BALANCE_REMIND_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
