package com.dortano.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

/**
 * 把各线程 (定时器, 蓝牙回调, 解析线程) 的消息发到 SN_MainHandler. 整数, 字节和对象放在 "msgarg", 字节数组放在 "msgbuf".
 */
public class MessageDispatcher {
    private static Handler handler;

    public static void setHandler(Handler mainHandler) {
        handler = mainHandler;
    }

    private static void send(int what, Bundle data) {
        Handler target = handler;
        if (target == null)
            return;
        Message msg = target.obtainMessage(what);
        if (data != null)
            msg.setData(data);
        target.sendMessage(msg);
    }

    public static void sendMessage(int what) {
        send(what, null);
    }

    public static void sendEmpty(int what) {
        send(what, null);
    }

    public static void sendInt(int what, int arg) {
        Bundle data = new Bundle();
        data.putInt("msgarg", arg);
        send(what, data);
    }

    public static void sendObject(int what, Object obj) {
        Bundle data = new Bundle();
        if (obj instanceof byte[]) {
            data.putByteArray("msgbuf", (byte[]) obj);
        } else if (obj instanceof Byte) {
            data.putByte("msgarg", (Byte) obj);
        } else if (obj instanceof Integer) {
            data.putInt("msgarg", (Integer) obj);
        } else {
            data.putSerializable("msgarg", (Serializable) obj);
        }
        send(what, data);
    }

    /** 定时器每跳一次, 发出以定时器编号为 what 的消息 */
    public static void onTimerTick(int timerId) {
        send(timerId, null);
    }
}
