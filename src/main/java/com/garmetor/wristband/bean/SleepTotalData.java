package com.garmetor.wristband.bean;

/**
 * The sleep of one night: its date (seconds) and its deep and light sleep in minutes.
 */
public class SleepTotalData {
    private final int timeStamp;
    private final int deepSleep;
    private final int lightSleep;

    public SleepTotalData(int timeStamp, int deepSleep, int lightSleep) {
        this.timeStamp = timeStamp;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }
}
