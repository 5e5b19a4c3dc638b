package com.solmeza.multi.ble;

/**
 * Told when the log archive for sendLog is ready.
 */
public interface SendLogListener {
    void onFinish();
}
