package cn.lorrovel.bluetoothle.connector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

/**
 * Runs every connector step on one looper, so start, close and listener calls never overlap. Case
 * numbers mirror the MSG_ constants in GattConnector.
 */
class GattConnectHandler extends Handler {

    final GattConnector connector;

    public GattConnectHandler(GattConnector connector, Looper looper) {
        super(looper);
        this.connector = connector;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0://connect
                connector.start();
                break;
            case 1://close
                connector.closeGatt(true, true);
                break;
            case 2://discover services
                connector.doDiscoverServices();
                break;
            case 3://handle disconnect
                connector.closeGatt(false, true);
                break;
            case 10://connected
                connector.notifyConnectStateChanged(ConnectState.CONNECTED);
                break;
            case 13://discover services failed
                connector.onDiscoverServicesFailed();
                break;
            case 12://services discovered
                connector.notifyConnectStateChanged(ConnectState.SERVICES_DISCOVERED);
                break;
            case 11://connect failed
                // A failure after a forced close is swallowed, so onConnectFailed fires once per
                // attempt and never after close().
                if (!connector.closeGatt(true, false)) {
                    connector.onConnectFailed();
                } else if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Already Closed,Should not call onConnectFailed()");
                }
                break;
            // A timeout takes the normal failure path, so the gatt is closed before
            // onConnectFailed runs.
            case 20://connect timeout
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Connect Time out");
                }
                connector.handler.sendEmptyMessage(11);
                break;
            // A discovery timeout is reported as a discovery failure. Connector state is unchanged
            // and the gatt stays open.
            case 21://discover services timeout
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.w("GattConnector", "Discover Time out");
                }
                connector.handler.sendEmptyMessage(13);
                break;
        }
    }
}
