// Stand-in for the pedometer SDK (com.digitalchina...pedometer), which no registry serves.
package com.digitalchina.sdk.android.pedometer.step.callback;

public interface StepCallBack {

    void getStepCount(int stepCount);
}
