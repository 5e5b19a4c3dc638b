package com.landicorp.robert.comm.link;

import java.util.LinkedList;

/**
 * A blocking FIFO between the GATT callbacks and the link threads.
 */
public class SyncQueue<T> {
    private final LinkedList<T> items = new LinkedList<T>();

    public synchronized void increase(T item) {
        items.addLast(item);
        notifyAll();
    }

    /**
     * Waits for an item; null when the thread is interrupted.
     */
    public synchronized T decrease() {
        try {
            while (items.isEmpty()) {
                wait();
            }
        } catch (InterruptedException e) {
            return null;
        }
        return items.removeFirst();
    }

    /**
     * Waits at most ms milliseconds; null when nothing came.
     */
    public synchronized T decrease(long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (items.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            return null;
        }
        return items.removeFirst();
    }

    public synchronized void clear() {
        items.clear();
    }
}
