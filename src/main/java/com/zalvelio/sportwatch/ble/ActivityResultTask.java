package com.zalvelio.sportwatch.ble;

import android.content.Intent;

/**
 * Hands an activity result to AsistActivity's pending callback and closes the activity.
 */
final class ActivityResultTask implements Runnable {
    final AsistActivity activity;
    final int requestCode;
    final int resultCode;
    final Intent intent;

    ActivityResultTask(AsistActivity activity, int requestCode, int resultCode, Intent intent) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (AsistActivity.pendingCallback != null) {
            AsistActivity.pendingCallback.onActivityResult(requestCode, resultCode, intent);
        }
        activity.finish();
    }
}
