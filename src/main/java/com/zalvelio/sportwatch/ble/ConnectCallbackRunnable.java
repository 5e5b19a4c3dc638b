/*
 * Delivers a connect status to the wrapped listener, passing along the device that the connection
 * manager reports as connected at the moment run executes.
 */
package com.zalvelio.sportwatch.ble;

final class ConnectCallbackRunnable implements Runnable {
    final ConnectListenerWrapper wrapper;
    final int status;

    ConnectCallbackRunnable(ConnectListenerWrapper connectListenerWrapper, int i) {
        this.wrapper = connectListenerWrapper;
        this.status = i;
    }

    @Override
    public final void run() {
        // Only statuses -1 and 0 reach the listener; any other value, or a null listener, ends run
        // without a call.
        switch (this.status) {
            case -1:
                if (this.wrapper.listener != null) {
                    this.wrapper.listener.onConnect(-1, this.wrapper.manager.connectionManager.getConnectedDevice());
                    return;
                }
                return;
            case 0:
                if (this.wrapper.listener != null) {
                    this.wrapper.listener.onConnect(0, this.wrapper.manager.connectionManager.getConnectedDevice());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
