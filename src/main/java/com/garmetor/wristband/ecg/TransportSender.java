/*
 * Runs all outgoing work on one HandlerThread, in arrival order: framed packets, text writes and
 * read requests. For a packet it takes the shared lock, waits for the receiver to go idle,
 * switches to sending and writes the frame. It then waits for the receiver's ack report and
 * resends up to MAX_RETRIES times. Afterwards it returns to idle, reports the result and may
 * advance the sequence. Because the looper blocks during ack waits, a text write or read request
 * queued behind a packet waits too.
 */
package com.garmetor.wristband.ecg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

//发送端负责设置发送模式，发送和应答等待以及重发
class TransportSender implements TransportCallback {

    private static final String TAG = "TransportLayerSender";
    private static final boolean DEBUG = false;

    private static final int MAX_RETRIES = 3;
    private static final int ACK_TIMEOUT_MS = 5 * 1000;

    private static final int MSG_SEND_PACKET = 0;
    private static final int MSG_SEND_TEXT = 1;
    private static final int MSG_READ_REQUEST = 2;

    private TransportLayer transport;
    /**
     * Sequence stamped on the next packet. It is 0 until reset sets it to 1, and it is read and
     * changed only under this object's monitor.
     */
    private int sequence;

    private SenderHandler handler;
    private HandlerThread handlerThread;

    private class SenderHandler extends Handler {
        private SenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_PACKET:
                    handlePacket((byte[])msg.obj);
                    break;
                case MSG_SEND_TEXT:
                    transport.gattLayer.sendText((String)msg.obj);
                    break;
                case MSG_READ_REQUEST:
                    transport.gattLayer.sendReadRequest();
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePacket(byte data[]) {
        boolean ret;
        int sequence;
        byte packet[];
        transport.lock.lock();
        try {
            synchronized (this) {
                sequence = this.sequence;
            }
            // await releases the lock so the receiver can finish an incoming frame; the 500 ms
            // bound re-checks mode even without a signal.
            while (transport.mode != TransportLayer.MODE_IDLE) {
                transport.ackCondition.await(500L, TimeUnit.MILLISECONDS);
            }
            transport.mode = TransportLayer.MODE_SENDING;

            packet = EcgPacketBuilder.buildPacket(data, sequence);
            transport.ackReceived = false;
            int count = 0;
            // After each successful write the sender waits up to 5 s. A code 1 reply, a disconnect
            // signal or the timeout leaves ackReceived false, so the frame is written again. A
            // failed write sets count to MAX_RETRIES before the increment, which ends the loop.
            do {
                ret = transport.gattLayer.onData(packet);
                if (ret) {
                    //等待5s
                    transport.ackCondition.await(ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } else {
                    count = MAX_RETRIES;
                }
                count++;
            } while (!transport.ackReceived && count < MAX_RETRIES);
            //不管结果如何，均为进入空闲状态
            transport.mode = TransportLayer.MODE_IDLE;
            transport.listener.onSendResult(transport.ackReceived, data);
            // Example: three timed-out writes leave count at 3, so the sequence advances. A failed
            // write leaves count at 4, so the next packet reuses the same sequence.
            if (transport.ackReceived || count == MAX_RETRIES) {
                synchronized (this) {
                    this.sequence++;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        transport.lock.unlock();
    }

    TransportSender(TransportLayer transport) {
        this.transport = transport;
        handlerThread = new HandlerThread("Sender Thread");
        handlerThread.start();
        handler = new SenderHandler(handlerThread.getLooper());
    }

    @Override
    public void reset() {
        synchronized (this) {
            sequence = 1;
        }
    }

    boolean sendText(String text) {
        Message msg = handler.obtainMessage(MSG_SEND_TEXT);
        msg.obj = text;
        return handler.sendMessage(msg);
    }

    @Override
    public boolean enqueue(byte[] data) {
        Message msg = handler.obtainMessage(MSG_SEND_PACKET);
        msg.obj = data;
        return handler.sendMessage(msg);
    }

    @Override
    public void onDisconnected() {

    }

    boolean requestRead() {
        Message msg = handler.obtainMessage(MSG_READ_REQUEST);
        return handler.sendMessage(msg);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        handler = null;
        handlerThread = null;
    }

}
