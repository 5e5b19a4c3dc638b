/*
 * Requests EMV trade log entries with message code 44, passing one string parameter, and unparcels
 * the reply as a list of LDEMVTradeRecord.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;

import java.util.List;

public class GetEmvLogRequest extends BaseCommand
{
    /**
     * The value is sent under KEY_GET_EMV_LOG_PARAM and stays null if this setter is never called.
     */
    public void setEmvLogParam(String emvLogParam)
    {
        this.emvLogParam = emvLogParam;
    }

    public List<LDEMVTradeRecord> getEmvLogs()
    {
        return emvLogs;
    }

    private String emvLogParam;
    private List<LDEMVTradeRecord> emvLogs;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        Bundle params = request.getData();
        params.putString("KEY_GET_EMV_LOG_PARAM", emvLogParam);
        request.what = 44;
        request.setTarget(null);
        request.setData(params);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set first so that each list element can be rebuilt as an LDEMVTradeRecord;
        // the list is null when the key is absent.
        result.setClassLoader(LDEMVTradeRecord.class.getClassLoader());
        emvLogs = result.getParcelableArrayList("KEY_GET_EMV_LOG_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
