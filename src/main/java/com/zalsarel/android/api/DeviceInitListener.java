package com.zalsarel.android.api;

/**
 * The result of MoSDK.initializeDevice.
 */
public interface DeviceInitListener {

    void onDeviceInitSuccess();

    void onDeviceInitFailure();
}
