package cn.lorrovel.bluetoothle.connector.listener;

import cn.lorrovel.bluetoothle.connector.ConnectError;
import cn.lorrovel.bluetoothle.connector.ConnectState;

public interface OnConnectListener {
    /**
     * @param closedManually the link was closed by the app
     * @param retryConnect   the connector reconnects by itself
     */
    void onConnectStateChanged(ConnectState state, boolean closedManually, boolean retryConnect);

    void onConnectFailed(ConnectError error);
}
