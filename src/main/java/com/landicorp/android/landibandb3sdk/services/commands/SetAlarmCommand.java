/*
 * Packs an alarm slot index and an LDAlarmClockRecord parcelable into a message with what code 26.
 * Set both with setIndex and setRecord before buildMessage, since they otherwise go out as 0 and
 * null. The reply is not read.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;

public class SetAlarmCommand extends BaseCommand {

    private int index;
    private LDAlarmClockRecord record;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRecord(LDAlarmClockRecord record) {
        this.record = record;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putInt("KEY_SET_ALARM_PARAM_INDEX",index);
        bundle.putParcelable("KEY_SET_ALARM_PARAM_RECORD",record);
        msg.what = 26;
        msg.setTarget(null);
        msg.setData(bundle);
        return msg;
    }

    @Override
    public void handleResult(Message message) {
        //void
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
