package com.solmeza.multi.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that knows whether a runnable posted through postF has not run yet.
 */
public class PendingHandler extends Handler {
    private int mPending;

    public PendingHandler(Looper looper) {
        super(looper);
    }

    public synchronized boolean pending() {
        return mPending > 0;
    }

    public synchronized boolean postF(final Runnable r) {
        boolean posted = post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    synchronized (PendingHandler.this) {
                        mPending--;
                    }
                }
            }
        });
        if (posted) {
            mPending++;
        }
        return posted;
    }
}
