package cn.lorrovel.bluetoothle.connector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Command time-outs (message 1, obj the command): the command is reported as GATT_TIMEOUT.
 */
class MainThreadHandler extends Handler {
    final SyncConnector connector;

    MainThreadHandler(SyncConnector connector, Looper looper) {
        super(looper);
        this.connector = connector;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onCommandResult(SyncConnector.GATT_TIMEOUT, (Command) msg.obj);
        }
    }
}
