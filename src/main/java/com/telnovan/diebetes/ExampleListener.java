package com.telnovan.diebetes;

import android.util.Log;

/**
 * A progress listener that logs each step.
 */
public class ExampleListener implements Listener {
    @Override
    public void onProgress(Status previous, Status current) {
        Log.i("DiebetesPlus", "progress: " + previous + " -> " + current);
    }
}
