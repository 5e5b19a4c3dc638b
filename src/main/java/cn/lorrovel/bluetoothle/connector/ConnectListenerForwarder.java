package cn.lorrovel.bluetoothle.connector;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;

/**
 * Sits between the current DeviceConnector and the AutoDeviceConnector's listener: a ready link
 * ends the attempts, and a failure or an unexpected drop that the connector does not retry itself
 * schedules the next attempt.
 */
class ConnectListenerForwarder implements OnConnectListener {
    final AutoDeviceConnector owner;

    ConnectListenerForwarder(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectStateChanged(ConnectState state, boolean closedManually, boolean retryConnect) {
        if (state == ConnectState.SERVICES_DISCOVERED) {
            owner.handler.reset();
        } else if (state == ConnectState.DISCONNECTED && !closedManually && !retryConnect
                && !BluetoothLeApp.isRestarting()) {
            owner.handler.scheduleRetry();
        }
        OnConnectListener listener = owner.connectListener;
        if (listener != null) {
            listener.onConnectStateChanged(state, closedManually, retryConnect);
        }
    }

    @Override
    public void onConnectFailed(ConnectError error) {
        if (error != ConnectError.UNSTABLE_ERROR) {
            owner.handler.scheduleRetry();
        }
        OnConnectListener listener = owner.connectListener;
        if (listener != null) {
            listener.onConnectFailed(error);
        }
    }
}
