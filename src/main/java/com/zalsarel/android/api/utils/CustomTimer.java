package com.zalsarel.android.api.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts whole seconds on a background Timer thread and calls back once when the count reaches the
 * timeout.
 */
public class CustomTimer {
	/* 延迟执行时间 */
	private int mTimeout;

	/* 记时器 */
	private Timer mTimer;

	/* 回调 */
	private CustomTimerCallback mCb = null;

	/* Timer TAG */
	private String tag;

	/***
	 * @param timeoutInSeconds
	 *            timeout seconds for the timer to invoke the task
	 * @param cb
	 *            callback when timeout
	 */
	public CustomTimer(int timeoutInSeconds, CustomTimerCallback cb, String tag) {
		mTimeout = timeoutInSeconds;

		mTimer = new Timer();

		ProgressTask task = new ProgressTask();

		// Ticks start immediately and then every second, so the first tick counts as second 1; a
		// timeout of 3 fires about 2 seconds after construction.
		mTimer.schedule(task, 0, 1000);

		mCb = cb;

		this.tag = tag;
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private class ProgressTask extends TimerTask {
		int i = 0;

		@Override
		public void run() {
			i++;

			// A timeout of 0 or less fires on the first tick.
			if (i >= mTimeout) {
				Timer timer = mTimer;
				if (timer != null) {
					timer.cancel();
				}
				mTimer = null;
				if (mCb != null) {
					// Runs on the Timer thread, not the thread that created the timer.
					mCb.onTimeout(tag);
				}
			}
		}// run
	}// task

	public static abstract class CustomTimerCallback {
		protected abstract void onTimeout(String tag);
	}
}
