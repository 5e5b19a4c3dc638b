/*
 * Requests the current sport record with message code 14, and unparcels the reply's
 * KEY_GET_CURRENT_SPORT_RECORD_RESULT entry as an LDSportRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;

public class GetCurrentSportRecordRequest extends BaseCommand
{
    public LDSportRecord getSportRecord()
    {
        return sportRecord;
    }

    private LDSportRecord sportRecord;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 14;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before reading so that the Bundle, which unparcels on first access,
        // can load LDSportRecord.
        result.setClassLoader(LDSportRecord.class.getClassLoader());
        sportRecord = result.getParcelable("KEY_GET_CURRENT_SPORT_RECORD_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
