package com.lanralix.qsleeplib.imp;

import java.io.File;

/**
 * The results of a sleep run, as SleepService hands them to the app. Each stage comes as its
 * duration (seconds) and its share of the night (percent); each boolean tells whether the value
 * is in the healthy range (DecideUtil).
 */
public interface SleepResultCallBack {
    void startSleepTime(long startTime, boolean isSleep);

    void stopSleepTime(long endTime);

    void startSleepDuration(int asleepTime, boolean isSleep);

    void sleepDuration(int sleepTime, boolean isSleep);

    void deepSleep(int deepDuration, int deepScale, boolean isSleep);

    void lightSleep(int lightDuration, int lightScale, boolean isSleep);

    void wakeDream(int wakeDuration, int wakeScale, boolean isSleep);

    void bodyMovement(int times, boolean isSleep);

    void sleepGrade(int sleepGrade);

    void recordSound(File pcmFile, File wavFile);

    void onComplete();

    void noNoticeWarn();

    void sleepTimeWarn();
}
