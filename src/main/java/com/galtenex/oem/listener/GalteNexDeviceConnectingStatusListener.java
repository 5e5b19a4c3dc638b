package com.galtenex.oem.listener;

/**
 * Result of a device connection task: the id the device answered with, or a failure.
 */
public interface GalteNexDeviceConnectingStatusListener {
    void onReceiveSuccess(String galteNexDeviceId);

    void onFailure();
}
