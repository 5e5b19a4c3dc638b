/*
 * Requests the wearer's personal information with message code 29, and unparcels the reply's
 * KEY_GET_PERSONAL_INFO_RESULT entry as an LDPersonalInfo.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;

public class GetPersonalInfoRequest extends BaseCommand
{
    public LDPersonalInfo getPersonalInfo()
    {
        return personalInfo;
    }

    private LDPersonalInfo personalInfo;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 29;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before reading so that the lazily unparcelled Bundle can find
        // LDPersonalInfo.
        result.setClassLoader(LDPersonalInfo.class.getClassLoader());
        personalInfo = result.getParcelable("KEY_GET_PERSONAL_INFO_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
