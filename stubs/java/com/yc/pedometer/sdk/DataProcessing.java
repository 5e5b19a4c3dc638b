// Stand-in for the UTE band SDK (no served package): hands the synced data to the app's listeners.
package com.yc.pedometer.sdk;

import android.content.Context;

public class DataProcessing {
    private static DataProcessing instance;
    StepChangeListener stepChangeListener;
    SleepChangeListener sleepChangeListener;
    RateChangeListener rateChangeListener;

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing();
        }
        return instance;
    }

    static synchronized DataProcessing get() {
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        stepChangeListener = listener;
    }

    public void setOnSleepChangeListener(SleepChangeListener listener) {
        sleepChangeListener = listener;
    }

    public void setOnRateListener(RateChangeListener listener) {
        rateChangeListener = listener;
    }
}
