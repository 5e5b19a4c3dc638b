package com.landicorp.update.listener;

/**
 * Progress of a FirmwareUpdater run.
 */
public interface UpdateListener {
    void onProgress(float progress);

    void onError(int error);

    void onComplete();
}
