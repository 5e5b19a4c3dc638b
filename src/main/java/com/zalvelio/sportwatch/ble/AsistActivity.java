/*
 * Hosts a helper activity driven by a shared static callback. onCreate hands the activity to that
 * callback. A result for request 999 is passed on later through ActivityResultTask.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.assist.ActivityCallback;

public class AsistActivity extends Activity {
	static ActivityCallback pendingCallback;

	public static void setPendingCallback(ActivityCallback callback) {
		pendingCallback = callback;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// With no callback there is nothing to deliver the result to, so the activity closes.
		if (pendingCallback == null) {
			finish();
			return;
		}
		int delay = 50;
		// Only request 999 schedules the task. A non-OK result waits 2000 ms before the task runs,
		// instead of 50 ms.
		if (requestCode == 999) {
			if (resultCode != Activity.RESULT_OK)
				delay = 2000;
			Handler handler = new Handler();
			handler.postDelayed(new ActivityResultTask(this, requestCode, resultCode, intent), delay);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (pendingCallback != null)
			pendingCallback.attach(this);
		else
			finish();
	}

}
