package com.lanralix.qsleeplib.presenter;

import android.app.Service;

import com.lanralix.qsleeplib.model.SleepModel;

/**
 * Runs the sleep model for SleepService.
 */
public class SleepPresenter {
    private final SleepModel model;

    public SleepPresenter(Service service) {
        model = new SleepModel(service);
    }

    public boolean isNotificationEnabled() {
        return model.isNotificationEnabled();
    }

    public void startSleep() {
        model.startSleep();
    }

    public void stopSleep() {
        model.stopSleep();
    }
}
