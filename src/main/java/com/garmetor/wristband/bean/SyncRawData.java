package com.garmetor.wristband.bean;

/**
 * One synced record: its kind (0 steps, 1 sleep, 2 heart rate, 3 blood oxygen, 4 blood pressure,
 * 5 stress, 6 temperature), its time in seconds and its values.
 */
public class SyncRawData {
    private int type;
    private int timeStamp;
    private int value;
    private int value2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }
}
