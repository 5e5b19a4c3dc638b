package com.garmetor.wristband.gatt;

/**
 * Base for GattLayer's event receiver: every handler is an empty default, so a subclass overrides
 * only the events it needs.
 */
public abstract class GattCallback {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = 3;

    public void onReset() {

    }

    public void onError(int code) {

    }

    public void onReadResponse(String address) {

    }

    public void onDisconnected(boolean manual, boolean cacheUsed) {

    }

    public void onData(byte[] data) {

    }

    public void onPassthroughData(byte[] data) {

    }

}
