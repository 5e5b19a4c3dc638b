/*
 * Requests one stored sport record, chosen by history index, with message code 16, and unparcels
 * it as an LDSportRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;

public class GetHistorySportRecordRequest extends BaseCommand
{
    public LDSportRecord getHistorySportRecord()
    {
        return historySportRecord;
    }

    private LDSportRecord historySportRecord;
    /**
     * The index is sent as KEY_GET_HISTORY_SPORT_RECORD_PARAM and is 0 unless setHistoryIndex is
     * called before buildMessage.
     */
    private int historyIndex;

    public void setHistoryIndex(int historyIndex)
    {
        this.historyIndex = historyIndex;
    }

    public Message buildMessage()
    {
        Message request = Message.obtain();
        Bundle params = request.getData();
        params.putInt("KEY_GET_HISTORY_SPORT_RECORD_PARAM", historyIndex);
        request.setData(params);
        request.what = 16;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // This must precede getParcelable, since the Bundle unparcels on first access and needs a
        // loader that knows LDSportRecord.
        result.setClassLoader(LDSportRecord.class.getClassLoader());
        historySportRecord = result.getParcelable("KEY_GET_HISTORY_SPORT_RECORD_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
