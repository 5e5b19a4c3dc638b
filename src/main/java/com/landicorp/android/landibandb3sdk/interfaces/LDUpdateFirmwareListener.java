package com.landicorp.android.landibandb3sdk.interfaces;

/**
 * Progress of LDBandControllerProxy.updateFirmware.
 */
public interface LDUpdateFirmwareListener {
    void updateProgress(float progress);

    void updateComplete();

    void updateError(int error);
}
