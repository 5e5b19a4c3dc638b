/*
 * Syncs the watch clock in blocking steps: run asks for the watch time, waits on a lock until a
 * callback signals, and sets the time when the watch clock is flagged not normal or is off by a
 * second or more. The callback classes share this object's state: they store the TimeHolder, set
 * finished on failure and report to the listener, while run checks finished after each wait.
 * Because run blocks, the callbacks must arrive on a thread other than the one running it.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.Calendar;
import java.util.Date;

final class SyncTimeRunnable implements Runnable {
    /**
     * Set by a callback before it wakes the waiter, so run returns at its next check.
     */
    boolean finished;
    final OnSyncTimeListener listener;
    private Object lock;
    /**
     * Records a notify that arrives before waitForResponse starts waiting, and is cleared when a
     * wait consumes it.
     */
    private boolean signaled;
    final boolean setByUser;
    TimeHolder timeHolder;

    SyncTimeRunnable(boolean setByUser, OnSyncTimeListener onSyncTimeListener) {
        this.setByUser = setByUser;
        this.listener = onSyncTimeListener;
        this.lock = new Object();
        this.finished = false;
    }

    /**
     * A notify that comes before the wait begins is kept in signaled, so it is not lost; an
     * interrupt just lets the thread continue.
     */
    private void waitForResponse() {
        try {
            synchronized (this.lock) {
                while (!this.signaled) {
                    this.lock.wait();
                }
                this.signaled = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final void notifyWaiter() {
        synchronized (this.lock) {
            this.signaled = true;
            this.lock.notify();
        }
    }

    @Override
    public final void run() {
        BluetoothLERequest.getWatchTime(new GetTimeCallback(this));
        waitForResponse();
        if (this.finished) {
            return;
        }
        TimeHolder timeHolder = this.timeHolder;
        if (timeHolder != null) {
            boolean needSet;
            try {
                String time = timeHolder.getTime();
                Date date = ByteUtils2.getFormat("yyMMddHHmmss").parse(time);
                // Compares the parsed watch time, read in the default time zone, with the phone
                // clock; a parse failure lands in the catch and forces a set.
                needSet = Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime()) >= 1000L;
                int seconds = Integer.parseInt(ByteUtils2.getFormat("ss").format(date));
                // with the watch's seconds between 50 and 60, sleep until two seconds past the full minute
                if ((!this.timeHolder.isTimeNor() || needSet) && seconds >= 50 && seconds <= 60) {
                    // For example, watch seconds of 55 give 60 - 55 + 2 = 7 one-second sleeps.
                    int waitSeconds = 60 - seconds + 2;
                    for (int i = 0; i < waitSeconds; i++) {
                        Thread.sleep(1000L);
                    }
                }
            } catch (Exception e) {
                needSet = true;
            }
            BleLog2.info("needSet :" + needSet + ",timeHolder.isTimeNor() :" + this.timeHolder.isTimeNor());
            // A set is sent and awaited when either check asks for it; on success SetTimeCallback
            // only wakes run and does not tell the listener.
            if (!this.timeHolder.isTimeNor() || needSet) {
                BluetoothLERequest.userSetTime(this.setByUser, new SetTimeCallback(this));
                waitForResponse();
            }
        }
        if (this.finished) {
            return;
        }
        // A watch time still flagged not normal gets one more set without waiting, and that set's
        // callback reports the result; otherwise the listener hears true, or false when the watch
        // returned no TimeHolder.
        TimeHolder currentHolder = this.timeHolder;
        if (currentHolder != null) {
            if (!currentHolder.isTimeNor()) {
                BluetoothLERequest.userSetTime(this.setByUser, new SetTimeWithListenerCallback(this));
                return;
            }
            if (this.listener != null) {
                this.listener.onSyncTime(true);
            }
        } else if (this.listener != null) {
            this.listener.onSyncTime(false);
        }
    }
}
