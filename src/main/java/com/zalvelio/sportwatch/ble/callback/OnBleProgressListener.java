package com.zalvelio.sportwatch.ble.callback;

/**
 * Progress of a request that reads a file in many packets.
 */
public interface OnBleProgressListener {
    void onStart();

    /**
     * @param progress 0-100
     */
    void onProgress(int progress);

    void onEnd(boolean result);
}
