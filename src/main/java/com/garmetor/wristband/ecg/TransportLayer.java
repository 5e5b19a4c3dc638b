/*
 * Sends and receives framed, acknowledged messages over one BLE link. Outgoing payloads go to a
 * TransportSender, which frames each one, writes it and waits for an ack. Incoming notifications
 * go to a TransportReceiver thread, which reassembles frames and replies with acks. Both workers
 * share mode, ackReceived and the frame parser under one fair lock, and that lock's condition
 * carries ack and disconnect wake-ups. GATT events reach the TransportListener through
 * gattListener, after the workers have been reset or told of a disconnect.
 */
package com.garmetor.wristband.ecg;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.gatt.GattCallback;
import com.garmetor.wristband.gatt.GattLayer;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TransportLayer {

    private static final String TAG = "TransportLayer";
    private static final boolean DEBUG = false;

    GattLayer gattLayer;
    TransportListener listener;

    /**
     * One parser serves incoming frames, the peer's replies to outgoing frames, and the sequence
     * that ack replies carry.
     */
    EcgPacketBuilder frameParser;
    ReentrantLock lock;
    Condition ackCondition;

    //传输层状态变量
    int mode;
    static final int MODE_IDLE = 0;
    static final int MODE_RECEIVING = 1;
    static final int MODE_SENDING = 2;

    /**
     * The receiver sets this when the peer's reply parses as code 2 (true) or code 1 (false); the
     * sender reads it after each wait on ackCondition.
     */
    boolean ackReceived;

    private TransportSender sender;
    private TransportReceiver receiver;

    public TransportLayer(Context context, TransportListener listener) {
        this.listener = listener;
        frameParser = new EcgPacketBuilder();
        // gattListener is a field initializer, so it is already assigned when it is passed here.
        gattLayer = new GattLayer(context, gattListener);
        mode = MODE_IDLE;
        lock = new ReentrantLock(true);
        ackCondition = lock.newCondition();
        sender = new TransportSender(this);
        receiver = new TransportReceiver(this);
    }

    public void close() {
        gattLayer.onReset();
    }

    public void connect(BluetoothDevice device) {
        gattLayer.connect2(device);
    }

    public void connectToAddress(String address) {
        gattLayer.onReadResponse(address);
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        gattLayer.setTryTimeStrategy(strategy);
    }

    public void setPassthrough(boolean passthrough) {
        gattLayer.setPassthrough(passthrough);
    }

    /**
     * True only means the payload was queued; whether the peer acked it is reported later through
     * listener.onSendResult.
     */
    public boolean send(byte[] data) {
        boolean ret = gattLayer.isConnected();
        if (ret) {
            ret = sender.enqueue(data);
        }
        return ret;
    }

    public boolean isConnected() {
        return gattLayer.isConnected();
    }

    public boolean sendText(String text) {
        boolean ret = gattLayer.isConnected();
        if (ret) {
            ret =  sender.sendText(text);
        }
        return ret;
    }

    /**
     * Writes the bytes as given and synchronously, with no framing, sequence or ack wait, and
     * bypasses the sender queue.
     */
    public boolean sendPassthrough(byte[] data) {
        boolean success;
        if (isConnected()) {
            success = gattLayer.onData(data);
        } else {
            success = false;
        }
        return success;
    }

    public String getConnectedAddress() {
        return gattLayer.getConnectedAddress();
    }

    public BluetoothDevice getConnectedDevice() {
        return gattLayer.getConnectedDevice();
    }

    public boolean requestRead() {
        boolean ret = gattLayer.isConnected();
        if (ret) {
            ret = sender.requestRead();
        }
        return ret;
    }

    GattCallback gattListener = new GattCallback() {
        @Override
        public void onReset() {
            // Both workers are reset before the listener hears of it, so a new session starts with
            // sequence 1 and lastSeq -1.
            sender.reset();
            receiver.reset();
            listener.onReset();
        }

        @Override
        public void onError(int code) {
            listener.onError(code);
        }

        @Override
        public void onReadResponse(String address) {
            listener.onReadResponse(address);
        }

        @Override
        public void onDisconnected(final boolean manual, final boolean cacheUsed) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // signalAll needs the lock held; it wakes a sender blocked on an ack, which
                    // then sees ackReceived still false. Running on a new thread keeps the GATT
                    // callback from waiting for the lock while a worker holds it.
                    lock.lock();
                    try {
                        ackCondition.signalAll();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    lock.unlock();

                    sender.onDisconnected();
                    receiver.onDisconnected();

                    listener.onDisconnected(manual, cacheUsed);
                }
            });
            thread.start();
        }

        @Override
        public void onData(byte[] data) {
            receiver.enqueue(data);
        }

        @Override
        public void onPassthroughData(byte[] data) {
            listener.onPassthroughData(data);
        }
    };

}
