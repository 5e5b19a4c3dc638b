/*
 * Turns each message code posted by GattConnector into one connector call on the looper this
 * handler was built with. Requests (connect, close, discover) run the connector's start, close and
 * discovery steps, and result codes notify its listener. The two timeout codes do not act
 * directly: they re-post the matching failure code, so timeouts and reported failures take the
 * same path.
 */
package cn.lorrovel.bluetoothle.connector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

/**
 * Runs every connector step on one looper, so start, close and listener calls never overlap.
 */
class GattConnectHandler extends Handler {

    /**
     * Connector whose steps this handler runs; its own handler field is used to re-post messages.
     */
    final GattConnector connector;

    public GattConnectHandler(GattConnector connector, Looper looper) {
        super(looper);
        this.connector = connector;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case GattConnector.MSG_CONNECT://connect
                connector.start();
                break;
            case GattConnector.MSG_CLOSE://close
                // A user close forces the close flag and notifies the listener with DISCONNECTED.
                connector.closeGatt(true, true);
                break;
            case GattConnector.MSG_DISCOVER_SERVICES://discover services
                connector.doDiscoverServices();
                break;
            case GattConnector.MSG_HANDLE_DISCONNECT://handle disconnect
                // An unexpected drop closes without forcing, so the listener sees DISCONNECTED
                // with alreadyCallClose false unless a forced close came earlier.
                connector.closeGatt(false, true);
                break;
            case GattConnector.MSG_CONNECTED://connected
                connector.notifyConnectStateChanged(ConnectState.CONNECTED);
                break;
            case GattConnector.MSG_DISCOVER_FAILED://discover services failed
                connector.onDiscoverServicesFailed();
                break;
            case GattConnector.MSG_SERVICES_DISCOVERED://services discovered
                connector.notifyConnectStateChanged(ConnectState.SERVICES_DISCOVERED);
                break;
            case GattConnector.MSG_CONNECT_FAILED://connect failed
                // closeGatt returns true when a forced close already happened, so onConnectFailed
                // is reported at most once per attempt; closing with force also makes later
                // disconnect callbacks be ignored.
                if (!connector.closeGatt(true, false)) {
                    connector.onConnectFailed();
                } else if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Already Closed,Should not call onConnectFailed()");
                }
                break;
            case GattConnector.MSG_CONNECT_TIMEOUT://connect timeout
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Connect Time out");
                }
                // Re-posting instead of calling onConnectFailed here lets close() cancel the
                // failure if it is still queued.
                connector.handler.sendEmptyMessage(GattConnector.MSG_CONNECT_FAILED);
                break;
            case GattConnector.MSG_DISCOVER_TIMEOUT://discover services timeout
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Discover Time out");
                }
                connector.handler.sendEmptyMessage(GattConnector.MSG_DISCOVER_FAILED);
                break;
        }
    }
}
