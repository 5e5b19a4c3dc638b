package com.realsil.android.blehub.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The handle on the OTA engine (DfuService) that getDfuProxy hands to the callback.
 */
public class RealsilDfu {
    private final DfuService service;

    private RealsilDfu(DfuService service) {
        this.service = service;
    }

    /**
     * Must be called on a thread with a Looper (the engine's messages run there); the callback
     * gets the RealsilDfu on the main thread.
     */
    public static boolean getDfuProxy(Context context, final RealsilDfuCallback callback) {
        final RealsilDfu dfu = new RealsilDfu(new DfuService(context, callback));
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceConnectionStateChange(true, dfu);
            }
        });
    }

    /**
     * Waits delay microseconds between image packets when enabled, for stacks that drop packets
     * sent back to back.
     */
    public void setSpeedControl(boolean enable, int delay) {
        service.packetDelay = enable ? delay : 0;
    }

    /**
     * 0 scans for the target in OTA mode first, 1 connects to the given address as it is.
     */
    public boolean setWorkMode(int mode) {
        if (service.isOtaRunning) {
            return false;
        }
        service.otaMode = mode;
        return true;
    }

    public boolean start(String address, String filePath) {
        return service.start(address, filePath);
    }

    public void close() {
        service.closeConnection();
    }
}
