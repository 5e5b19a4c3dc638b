/*
 * Asks the service, with message code 8, to bind the device at a given address, and records
 * whether the reply reports success.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class BindDeviceRequest extends BaseCommand
{
    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
    }

    public boolean getBound()
    {
        return bound;
    }

    private String deviceAddress;
    private boolean bound;

    public Message buildMessage()
    {
        Message request = Message.obtain();
        Bundle params = request.getData();
        // The address travels as a Serializable under KEY_BIND_DEVICE_PARAM; getData() creates the
        // Bundle on demand on this message.
        params.putSerializable("KEY_BIND_DEVICE_PARAM", deviceAddress);
        request.what = 8;
        request.setTarget(null);
        request.setData(params);
        return request;
    }

    public void handleResult(Message response)
    {
        // A null reply, which ServiceClient returns when it is unconnected or the service died,
        // counts as not bound; a reply lacking the key also reads as false.
        if (response == null)
        {
            bound = false;
            return;
        }
        Bundle result = response.getData();
        bound = result.getBoolean("KEY_BIND_DEVICE_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
