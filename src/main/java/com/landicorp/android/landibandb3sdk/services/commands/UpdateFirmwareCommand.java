/*
 * Sends a firmware file path and a device address as two strings with what code 59. Set both
 * before buildMessage, because either one left unset goes out as null. The reply is ignored, so
 * this command reports no update outcome.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class UpdateFirmwareCommand extends BaseCommand {

    public String filePath;
    public String address;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Message buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putString("KEY_UPDATE_FIRMWARE_PARAM_FILE_PATH", filePath);
        bundle.putString("KEY_UPDATE_FIRMWARE_PARAM_ADDRESS", address);
        msg.what = 59;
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
