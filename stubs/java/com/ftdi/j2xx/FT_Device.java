/* Stand-in for FTDI's D2XX device handle: bytes written go to the played peer, bytes the peer delivers wait in a
 * queue for read. */
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;

public class FT_Device {
    private final D2xxManager.Peer peer;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private boolean open = true;

    FT_Device(D2xxManager.Peer peer) {
        this.peer = peer;
    }

    /** The device sends bytes to the phone. */
    public synchronized void deliver(byte[] data) {
        input.write(data, 0, data.length);
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized int getQueueStatus() {
        return input.size();
    }

    public synchronized int read(byte[] data, int length) {
        byte[] all = input.toByteArray();
        int n = Math.min(length, all.length);
        System.arraycopy(all, 0, data, 0, n);
        input.reset();
        input.write(all, n, all.length - n);
        return n;
    }

    public int write(byte[] data, int length) {
        if (!isOpen()) return -1;
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, length);
        peer.onWrite(this, out);
        return length;
    }

    public synchronized boolean resetDevice() {
        input.reset();
        return open;
    }

    public boolean setBitMode(byte mask, byte mode) {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        return open;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public boolean setLatencyTimer(byte latency) {
        return open;
    }

    public synchronized void close() {
        open = false;
    }
}
