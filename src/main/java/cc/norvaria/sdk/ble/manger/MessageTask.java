package cc.norvaria.sdk.ble.manger;

import android.os.Message;
import android.os.RemoteException;

/**
 * 在管理器的发送线程上把消息交给 BleService
 */
final class MessageTask implements Runnable {
    private final BleConnectionManger manger;
    private final Message msg;

    MessageTask(BleConnectionManger manger, Message msg) {
        this.manger = manger;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            manger.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
