package com.cyrevo.sdk;

import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;

import java.util.LinkedList;

/**
 * 命令队列:一次只发送一条命令,收到设备对它的回应(notifySendCmd)后再发送下一条
 */
public class CmdQueue {
    private static final String TAG = "CmdQueue";
    private static final CmdQueue instance = new CmdQueue();

    public static CmdQueue getInstance() {
        return instance;
    }

    private final LinkedList<ACmd<?>> cmds = new LinkedList<>();
    private BluetoothConnector connector;
    /**
     * 已发送、等待设备回应的命令
     */
    private boolean waiting;

    private CmdQueue() {
    }

    public synchronized void resetState() {
        cmds.clear();
        waiting = false;
    }

    public synchronized void setConnector(BluetoothConnector connector) {
        this.connector = connector;
    }

    /**
     * 加入命令,空闲时立即发送
     *
     * @throws BTNotReadyException 未连接
     */
    public synchronized void addCmd(ACmd<?> cmd) throws BTNotReadyException {
        if (connector == null || !connector.isConnected()) {
            throw new BTNotReadyException();
        }
        cmds.add(cmd);
        if (!waiting) {
            sendNext();
            if (!waiting) {
                throw new BTNotReadyException();
            }
        }
    }

    /**
     * 当前命令已得到回应,发送下一条
     */
    public synchronized void notifySendCmd() {
        waiting = false;
        sendNext();
    }

    private void sendNext() {
        ACmd<?> cmd = cmds.poll();
        while (cmd != null && connector != null) {
            waiting = connector.write(cmd.a2s());
            if (waiting) {
                return;
            }
            Log.i(TAG, String.format("命令发送失败:%s", cmd.getTAG()));
            cmd = cmds.poll();
        }
    }
}
