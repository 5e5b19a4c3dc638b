package com.garbebex.sharkey.connection.api;

public interface BleConnListener {
    void onConnected();

    void onDisconnected();

    /**
     * The services are discovered and their notifications enabled, so commands can be sent.
     */
    void onServicesReady();
}
