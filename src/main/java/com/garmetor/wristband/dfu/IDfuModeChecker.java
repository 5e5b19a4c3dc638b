/*
 * Second update stage: prepare reports a device name, address and hardware info for the device
 * finder, or an error code.
 */
package com.garmetor.wristband.dfu;

public interface IDfuModeChecker {


    void prepare();

    void release();

    void setListener(Listener listener);


    interface Listener {

        void onError(int errorCode);

        void onPrepared(String dfuDeviceName, String dfuDeviceAddress, String dfuDeviceHardware);

    }

}
