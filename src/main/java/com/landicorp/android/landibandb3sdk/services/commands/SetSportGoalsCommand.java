/*
 * Sends the int from setGoals under KEY_SET_SPORT_GOALS_PARAM with what code 9, and ignores the
 * reply. If setGoals is never called, the value sent is 0.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetSportGoalsCommand extends BaseCommand {

    public int goals; //运动目标

    public void setGoals(int goals) {
        this.goals = goals;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putInt("KEY_SET_SPORT_GOALS_PARAM",goals);
        msg.what = 9;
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
