/*
 * Sends the LDPersonalInfo from setPersonalInfo as a parcelable under KEY_SET_PERSONAL_INFO_PARAM
 * with what code 28. The reply is ignored. Call setPersonalInfo before buildMessage, since the
 * field otherwise goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;

public class SetPersonalInfoCommand extends BaseCommand {

    private LDPersonalInfo personalInfo;

    public void setPersonalInfo(LDPersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putParcelable("KEY_SET_PERSONAL_INFO_PARAM",personalInfo);
        msg.what = 28;
        msg.setTarget(null);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
