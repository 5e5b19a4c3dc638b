package com.lanralix.qsleeplib.imp;

/**
 * What AudioRecordManager found when a run stops: durations in seconds, scales in percent.
 */
public interface SleepDataCallBack {
    void stopTime();

    void sleepDuration(int sleepDuration);

    void sleepTimeShort();

    void asleepTime(int asleepTime);

    void wakeData(int sumWakeDream, int scaleWakeDream);

    void deepData(int sumDeepSleep, int scaleDeepSleep);

    void shallowData(int sumLightSleep, int scaleLightSleep);

    void gradeData(int quality);

    void moveData(int move);

    void complete();
}
