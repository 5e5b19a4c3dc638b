package com.garbebex.sharkey.event.ble;

/**
 * The connection status the SDK reports: 0 disconnected, 1 connected, 2 connecting.
 */
public class ConnStatusEvent {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
