package com.realsil.android.blehub.dfu;

/**
 * Events of the OTA engine; onServiceConnectionStateChange hands over the RealsilDfu to use.
 */
public interface RealsilDfuCallback {
    void onError(int errCode);

    /**
     * 261 the image transfer started, 262 the image was sent and validated.
     */
    void onProcessStateChanged(int state);

    void onProgressChanged(int procent);

    void onServiceConnectionStateChange(boolean status, RealsilDfu realsilDfu);

    void onSucess(int result);
}
