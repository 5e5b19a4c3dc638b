/*
 * Worker thread that drains notification chunks queued by the GATT callback and handles each one
 * according to the shared mode. In idle or receiving mode a chunk starts or extends a frame. A
 * finished frame is copied out, acked and delivered once per sequence number, and parse errors get
 * an error ack. In sending mode each chunk is read as the peer's reply to an outgoing frame: its
 * outcome goes into ackReceived and the sender is woken. A frame left open longer than TIMEOUT_MS
 * drops back to idle.
 */
package com.garmetor.wristband.ecg;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

class TransportReceiver extends Thread implements TransportCallback {

    private static final String TAG = "TransportLayerReceiver";
    private static final boolean DEBUG = false;

    private static final int TIMEOUT_MS = 10 * 1000;

    private TransportLayer transport;
    //接收应答时的帧缓存
    private ArrayBlockingQueue<byte[]> queue;
    private boolean running;
    /**
     * Sequence of the last frame delivered to the listener; a frame with the same sequence is
     * acked again but not delivered twice. It is 0 until reset sets it to -1.
     */
    private int lastSeq;

    TransportReceiver(TransportLayer transport) {
        this.transport = transport;
        // Bounded at 100 chunks; once the queue is full, put blocks the GATT notification thread
        // that calls enqueue.
        queue = new ArrayBlockingQueue<byte[]>(100);
        running = true;
        start();
    }

    private void setMode(int mode) {
        transport.lock.lock();
        try {
            transport.mode = mode;
        } finally {
            transport.lock.unlock();
        }
    }

    private void sendResponse(boolean error) {
        // The ack carries the parser's current sequence, so it matches the frame just parsed; a
        // null build sends nothing.
        byte[] data = EcgPacketBuilder.buildAck(error, transport.frameParser.getSequence());
        if (data == null) {
            return;
        }
        transport.gattLayer.onData(data);
    }

    /**
     * Called only from run while transport.lock is held, so mode is read and written directly
     * here.
     */
    private void handleFrame(byte[] frame) {
        int code;

        // The first chunk while idle opens a new frame and switches to receiving; later chunks are
        // added with append.
        if (transport.mode == TransportLayer.MODE_IDLE) {
            transport.mode = TransportLayer.MODE_RECEIVING;
            code = transport.frameParser.parse(frame);
        } else {
            code = transport.frameParser.append(frame);
        }

        switch (code) {
            // If the sequence differs from lastSeq, the frame stays open and the mode stays
            // receiving until the next chunk arrives.
            case 0:
                //重复的包需再次应答
                if (transport.frameParser.getSequence() == lastSeq) {
                    transport.mode = TransportLayer.MODE_IDLE;
                    sendResponse(false);
                }
                break;
            case 1:
            case 2:
                transport.mode = TransportLayer.MODE_IDLE;
                break;
            case 3:
                // Example: with lastSeq 4, a finished frame with sequence 5 has its getLength
                // bytes copied into a new array, lastSeq becomes 5, and the frame is acked and
                // then delivered. A repeat of 5 is only acked.
                if (transport.frameParser.getSequence() != lastSeq) {
                    lastSeq = transport.frameParser.getSequence();
                    int total = transport.frameParser.getLength();
                    byte[] dest = new byte[total];
                    System.arraycopy(transport.frameParser.getData(), 0, dest, 0,
                            total);
                    transport.mode = TransportLayer.MODE_IDLE;
                    sendResponse(false);
                    transport.listener.onData(dest);
                } else {
                    transport.mode = TransportLayer.MODE_IDLE;
                    sendResponse(false);
                }
                break;
            // Codes 256 and 258 close the frame with an error ack; code 257 closes it without any
            // reply.
            case 256:
            case 258:
                transport.mode = TransportLayer.MODE_IDLE;
                sendResponse(true);
                break;
            case 257:
                //设置为空闲模式
                transport.mode = TransportLayer.MODE_IDLE;
                break;
            default:
                break;
        }
    }

    private int getMode() {
        int ret;
        transport.lock.lock();
        try {
            ret = transport.mode;
        } finally {
            transport.lock.unlock();
        }
        return ret;
    }

    @Override
    public void reset() {
        synchronized (this) {
            lastSeq = -1;
        }
    }

    @Override
    public boolean enqueue(byte[] data) {
        if (data == null) {
            return false;
        }
        try {
            queue.put(data);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void release() {
        // Pending chunks are dropped; the loop stops when it next checks running.
        queue.clear();
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            byte[] data = null;
            // The wait is bounded only while a frame is open. Example: if the second chunk of a
            // frame has not come within 10 s, the poll returns null. In idle or sending mode, take
            // waits without limit.
            if (getMode() == TransportLayer.MODE_RECEIVING) {
                try {
                    data = queue.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);

                    if (data == null) {
                        //超时后，需进入IDLE状态
                        setMode(TransportLayer.MODE_IDLE);

                        //需应答错误
                        sendResponse(true);
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    data = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A null here comes from an interrupted wait, and an empty chunk has nothing to parse.
            if (data == null || data.length == 0) {
                continue;
            }

            transport.lock.lock();
            try {
                // Mode is read again under the lock, because the sender may have switched to
                // sending since getMode returned.
                switch (transport.mode) {
                    case TransportLayer.MODE_RECEIVING:
                    case TransportLayer.MODE_IDLE:
                        handleFrame(data);
                        break;
                    case TransportLayer.MODE_SENDING:
                        // Each chunk is parsed as one whole reply; code 1 wakes the sender with
                        // ackReceived false, so it writes again while retries remain.
                        int code = transport.frameParser.parse(data);
                        switch (code) {
                            case 2:
                                transport.ackReceived = true;
                                transport.ackCondition.signalAll();
                                break;
                            case 1:
                                transport.ackReceived = false;
                                transport.ackCondition.signalAll();
                                break;
                            case 257:
                                break;
                            default:
                                //需应答错误
                                sendResponse(true);
                                break;
                        }
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            transport.lock.unlock();
        }
    }
}
