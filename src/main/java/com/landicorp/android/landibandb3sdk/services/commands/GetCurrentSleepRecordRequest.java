/*
 * Requests the current sleep record with message code 19, and unparcels the reply's
 * KEY_GET_CURRENT_SLEEP_RECORD_RESULT entry as an LDSleepRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;

public class GetCurrentSleepRecordRequest extends BaseCommand
{
    public LDSleepRecord getSleepRecord()
    {
        return sleepRecord;
    }

    private LDSleepRecord sleepRecord;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 19;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before reading so that the Bundle, which unparcels on first access,
        // can load LDSleepRecord.
        result.setClassLoader(LDSleepRecord.class.getClassLoader());
        sleepRecord = result.getParcelable("KEY_GET_CURRENT_SLEEP_RECORD_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
