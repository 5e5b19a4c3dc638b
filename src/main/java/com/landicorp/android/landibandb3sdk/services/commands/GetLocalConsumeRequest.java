/*
 * Requests the locally held consumption records with message code 32, and unparcels the reply into
 * a list of LDConsumeRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;

import java.util.List;

public class GetLocalConsumeRequest extends BaseCommand
{
    private List<LDConsumeRecord> consumeRecords;

    public List<LDConsumeRecord> getConsumeRecords()
    {
        return consumeRecords;
    }

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 32;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before the list is read so that each element can be rebuilt as an
        // LDConsumeRecord; the list is null when the key is missing.
        result.setClassLoader(LDConsumeRecord.class.getClassLoader());
        consumeRecords = result.getParcelableArrayList("KEY_GET_LOCAL_CONSUME_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
