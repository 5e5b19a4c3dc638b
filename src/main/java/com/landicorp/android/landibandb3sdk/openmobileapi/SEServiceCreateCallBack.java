package com.landicorp.android.landibandb3sdk.openmobileapi;

/**
 * Told by LDSEServiceFactory when the SE service is connected.
 */
public interface SEServiceCreateCallBack {
    void serviceConnected(SEService service);
}
