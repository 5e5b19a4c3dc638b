/*
 * Sends a speed byte under KEY_SET_BT_SPEED_PARAM and an auto flag under
 * KEY_SET_BT_SPEED_AUTO_FLAG with what code 62. setSpeed changes only the speed, while
 * setSpeedAndAuto sets both values. The reply is ignored.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class SetBtSpeedCommand extends BaseCommand {

    private byte speed;
    /**
     * Starts as false, so a command configured only through setSpeed goes out with the flag off.
     */
    private boolean autoFlag = false;

    public void setSpeed(byte speed) {
        this.speed = speed;
    }

    public void setSpeedAndAuto(byte speed,boolean autoFlag) {
        this.speed = speed;
        this.autoFlag = autoFlag;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putByte("KEY_SET_BT_SPEED_PARAM",speed);
        bundle.putBoolean("KEY_SET_BT_SPEED_AUTO_FLAG",autoFlag);

        msg.what = 62;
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
