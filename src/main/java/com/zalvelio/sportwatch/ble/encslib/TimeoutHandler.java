package com.zalvelio.sportwatch.ble.encslib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.util.BleLog2;

/**
 * Main-thread handler of the notification forwarding; message 0, sent 2 s after register, logs that forwarding is on.
 */
final class TimeoutHandler extends Handler {
    final EncsNotificationManager manager;

    TimeoutHandler(EncsNotificationManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        BleLog2.log("ENCS forwarding ready");
    }
}
