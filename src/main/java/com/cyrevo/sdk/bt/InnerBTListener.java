package com.cyrevo.sdk.bt;

/**
 * 连接器的内部回调
 */
public interface InnerBTListener {
    void connectFailed(String name, String address);

    void connectStart(String name, String address);

    void connectSuccess(String name, String address);

    void connecting(String name, String address);

    void disconnected(String name, String address);

    void notificationData(String name, byte[] values);

    void readWriteStatus(boolean isCanRead, boolean isCanWrite);

    void writeDataSuccess(String name, byte[] values);

    void writeDateFailed(String name, byte[] values);
}
