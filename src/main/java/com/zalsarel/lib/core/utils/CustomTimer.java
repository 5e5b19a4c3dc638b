/*
 * One-shot countdown that ticks once a second on a background Timer thread and passes the tag to
 * the callback after mTimeout ticks, unless stop cancels it first. Both the task and stop clear
 * mTimer, so the callback fires at most once.
 */
package com.zalsarel.lib.core.utils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomTimer {

    private Timer mTimer;
    private CustomTimerCallback mCb = null;
    private String tag;
    private int mTimeout;

    public CustomTimer(int timeout, CustomTimerCallback cb, String tag) {

        mTimeout = timeout;
        mTimer = new Timer();
        ProgressTask ptask = new ProgressTask();
        mTimer.schedule(ptask, 0, 1000);
        mCb = cb;
        this.tag = tag;
    }

    private class ProgressTask extends TimerTask {
        int count = 0;
        public void run() {
            // The first run happens immediately and counts as 1, so a timeout of 3 fires after
            // about 2 seconds, and any value of 1 or less fires on the first run.
            if (++count >= (mTimeout)) {
                Timer timer = mTimer;
                if (timer != null)
                    timer.cancel();
                mTimer = null;
                if (mCb != null)
                    mCb.onTimeout(tag);
            }


        }
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public abstract static class CustomTimerCallback {

        /**
         * Runs on the Timer's background thread, not on the thread that created the timer.
         */
        protected abstract void onTimeout(String tag);

    }

}
