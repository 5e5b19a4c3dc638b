// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the session's settings, the
// handler that gets the library's messages and the peripheral being read.
package com.example.bluetoothlibrary;

import android.os.Handler;

import com.example.bluetoothlibrary.entity.Peripheral;

public class Config {
    private Handler myFragmentHandler;
    private Peripheral connectPreipheralOpsition;

    public Handler getMyFragmentHandler() {
        return myFragmentHandler;
    }

    public void setMyFragmentHandler(Handler myFragmentHandler) {
        this.myFragmentHandler = myFragmentHandler;
    }

    public Peripheral getConnectPreipheralOpsition() {
        return connectPreipheralOpsition;
    }

    public void setConnectPreipheralOpsition(Peripheral connectPreipheralOpsition) {
        this.connectPreipheralOpsition = connectPreipheralOpsition;
    }
}
