// Stand-in for the pedometer SDK (com.digitalchina...pedometer), which no registry serves:
// counts today's steps from the phone's step-counter sensor and reports each change.
package com.digitalchina.sdk.android.pedometer.step.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.digitalchina.sdk.android.pedometer.step.callback.StepCallBack;

public final class PedometerClient implements SensorEventListener {

    private static final PedometerClient INSTANCE = new PedometerClient();

    /** Sensor total when counting began; the sensor counts since boot. */
    private float base = -1;
    private int steps;
    private StepCallBack listener;

    private PedometerClient() {
    }

    public static PedometerClient getInstance() {
        return INSTANCE;
    }

    /** Starts listening to the step-counter sensor; the host application calls this once. */
    public void init(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public int getCurrentStepNum() {
        return steps;
    }

    public void setStepListener(StepCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float total = event.values[0];
        if (base < 0 || total < base) {
            base = total;
        }
        steps = (int) (total - base);
        if (listener != null) {
            listener.getStepCount(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
