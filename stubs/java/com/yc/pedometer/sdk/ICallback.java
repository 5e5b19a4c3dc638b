// Stand-in for the UTE band SDK (no served package): the band's connection and command results.
package com.yc.pedometer.sdk;

public interface ICallback {
    void OnResult(boolean result, int status);

    void OnDataResult(boolean result, int status, byte[] value);

    void onCharacteristicWriteCallback(int status);

    void onControlDialCallback(boolean success, int status, int value);

    void onIbeaconWriteCallback(boolean success, int status, int value, String data);

    void onQueryDialModeCallback(boolean success, int status, int mode, int value);
}
