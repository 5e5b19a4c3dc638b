/*
 * Requests the step size with message code 15, and unparcels the reply's KEY_GET_STEP_SIZE_RESULT
 * entry as an LDStepSize.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDStepSize;

public class GetStepSizeRequest extends BaseCommand
{
    public LDStepSize getStepSize()
    {
        return stepSize;
    }

    public LDStepSize stepSize;

    public GetStepSizeRequest()
    {
    }

    public Message buildMessage()
    {
        Message request = Message.obtain();
        request.what = 15;
        request.setTarget(null);
        return request;
    }

    public void handleResult(Message response)
    {
        Bundle result = response.getData();
        // The loader is set before reading so that the Bundle, which unparcels on first access,
        // can load LDStepSize.
        result.setClassLoader(LDStepSize.class.getClassLoader());
        stepSize = result.getParcelable("KEY_GET_STEP_SIZE_RESULT");
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
