/*
 * Sends an address string to the service as message code 1 under KEY_ADDRESS, and reads nothing
 * from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetAddressRequest extends BaseCommand
{
    public void setAddress(String address)
    {
        this.address = address;
    }

    private String address;

    public Message buildMessage()
    {
        int type = 1;
        // obtain(null, type) sets the message code with no target, and a fresh Bundle carries the
        // address.
        Message request = Message.obtain(null, type);
        Bundle data = new Bundle();
        data.putString("KEY_ADDRESS", address);
        request.setData(data);
        return request;
    }

    public void handleResult(Message response)
    {

    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
