// Stand-in for the UTE band SDK (no served package): a listener of the SDK.
package com.yc.pedometer.sdk;

public interface OnServerCallbackListener {
    void OnServerCallback(int status);
}
