package cn.lorrovel.bluetoothle.connector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

/**
 * Runs queued commands one by one on the command thread (message 1). A command whose time-out
 * already fired is not reported a second time.
 */
class CommandHandler extends Handler {
    final SyncConnector connector;

    CommandHandler(SyncConnector connector, Looper looper) {
        super(looper);
        this.connector = connector;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        Command command = (Command) msg.obj;
        int result = connector.sendCommandSync(command);
        Handler mainHandler = connector.mainHandler;
        if (command.getId() > 0) {
            if (mainHandler == null || !mainHandler.hasMessages(1, command)) {
                return;
            }
            mainHandler.removeMessages(1, command);
        }
        OnOperationListener listener = connector.operationListener;
        if (listener != null) {
            listener.onCommandResult(result, command);
        }
    }
}
