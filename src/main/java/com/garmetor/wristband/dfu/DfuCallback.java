package com.garmetor.wristband.dfu;

/**
 * Progress of DfuManager's firmware update, on the main thread.
 */
public interface DfuCallback {
    /**
     * One of DfuManager's STATE_ values, and whether cancel() acts in it.
     */
    void onStateChanged(int state, boolean cancelable);

    /**
     * One of DfuManager's ERROR_ codes, or the OTA engine's error.
     */
    void onError(int errorCode);

    void onProgressChanged(int progress);

    void onSuccess();
}
