/*
 * Requests device information with message code 4, and unparcels the reply's KEY_DEVICE_INFO entry
 * as an LDDeviceInfo.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;

public class GetDeviceInfoRequest extends BaseCommand
{
    private LDDeviceInfo deviceInfo;

    public LDDeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 4;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        // A null reply keeps the previous deviceInfo, which is null on a fresh request.
        if(response==null){
            return;
        }

        Bundle result = response.getData();
        // The loader is needed before getParcelable so that the lazily unparcelled Bundle can find
        // LDDeviceInfo.
        result.setClassLoader(LDDeviceInfo.class.getClassLoader());
        deviceInfo = result.getParcelable("KEY_DEVICE_INFO");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
