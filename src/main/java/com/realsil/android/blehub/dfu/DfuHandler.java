/*
 * Handles OTA control messages on the thread of the Looper it was created on, and moves the update
 * itself off that thread into a fresh OtaThread stored in the service.
 */
package com.realsil.android.blehub.dfu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DfuHandler extends Handler {

    final DfuService service;

    DfuHandler(DfuService service) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so that thread
        // must have one.
        super();
        this.service = service;
    }

    // Message 1 starts the OTA thread, messages 2 to 5 are passed on to the service.
    @Override
    public void handleMessage(Message msg) {
        Log.d(DfuService.TAG, "MSG No " + msg.what);
        switch (msg.what) {
            case 1:
                service.otaThread = new OtaThread(service);
                service.otaThread.start();
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                service.handleServiceMessage(msg.what, msg.arg1);
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }
}
