package com.cyrevo.sdk.bt;

/**
 * 蓝牙连接器,与硬件模块的蓝牙设备通信
 */
public interface BluetoothConnector {
    void connect(String address, boolean autoConnect);

    void disconnect();

    boolean isConnected();

    /**
     * @return 是否已写出
     */
    boolean write(byte[] values);
}
