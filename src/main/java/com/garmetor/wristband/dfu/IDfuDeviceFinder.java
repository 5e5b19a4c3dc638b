package com.garmetor.wristband.dfu;

import android.bluetooth.BluetoothDevice;

public interface IDfuDeviceFinder {


    /**
     * DfuManager calls cancel only while it is in STATE_FIND_DFU_DEVICE.
     */
    void cancel();

    /**
     * 准备搜索指定设备
     *
     * @param dfuDeviceName     设备名称
     * @param dfuDeviceAddress  设备地址
     * @param dfuDeviceHardware 设备硬件信息
     */
    void prepare(String dfuDeviceName,
                 String dfuDeviceAddress,
                 String dfuDeviceHardware);

    void release();

    void setListener(Listener listener);


    interface Listener {

        void onError(int errorCode);

        /**
         * 设备准备就绪
         *
         * @param dfuDevice 搜索到的Dfu设备
         */
        void onPrepared(BluetoothDevice dfuDevice);
    }

}
