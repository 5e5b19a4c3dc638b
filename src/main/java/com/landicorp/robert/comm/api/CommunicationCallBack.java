package com.landicorp.robert.comm.api;

/**
 * Events of one exchange with the device.
 */
public interface CommunicationCallBack {
    void onSendOK();

    void onProgress(byte[] data);

    void onReceive(byte[] data);

    void onHealthDataChange(byte[] data);

    void onError(int code, String msg);

    void onTimeout();
}
