/*
 * Fetches one alarm-clock record, chosen by index, from the service with message code 27, and
 * keeps the parcelled LDAlarmClockRecord from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;

public class GetAlarmClockRequest extends BaseCommand
{
    private int alarmIndex;
    private LDAlarmClockRecord alarmRecord;

    /**
     * The index is 0 unless this setter is called, and it is sent as KEY_GET_ALARM_PARAM_INDEX.
     */
    public void setAlarmIndex(int alarmIndex)
    {
        this.alarmIndex = alarmIndex;
    }

    public LDAlarmClockRecord getAlarmRecord()
    {
        return alarmRecord;
    }

    public Message buildMessage()
    {
        Message request = Message.obtain();
        Bundle params = request.getData();
        params.putInt("KEY_GET_ALARM_PARAM_INDEX", alarmIndex);
        request.what = 27;
        request.setTarget(null);
        request.setData(params);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before the first read because the Bundle unparcels lazily and needs a
        // loader that can find LDAlarmClockRecord.
        result.setClassLoader(LDAlarmClockRecord.class.getClassLoader());
        alarmRecord = (LDAlarmClockRecord)result.getParcelable("KEY_GET_ALARM_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
