// Stand-in for the UTE band SDK (no served package): a night's sleep. Times are minutes after midnight,
// durations minutes; the arrays hold each sleep period's state, length and start.
package com.yc.pedometer.info;

public class SleepTimeInfo {
    private final String calendar;
    private final int beginTime;
    private final int endTime;
    private final int deepTime;
    private final int lightTime;
    private final int awakeCount;
    private final int sleepTotalTime;
    private final int[] sleepStatueArray;
    private final int[] durationTimeArray;
    private final int[] timePointArray;

    public SleepTimeInfo(String calendar, int beginTime, int endTime, int deepTime, int lightTime, int awakeCount,
            int sleepTotalTime, int[] sleepStatueArray, int[] durationTimeArray, int[] timePointArray) {
        this.calendar = calendar;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.awakeCount = awakeCount;
        this.sleepTotalTime = sleepTotalTime;
        this.sleepStatueArray = sleepStatueArray;
        this.durationTimeArray = durationTimeArray;
        this.timePointArray = timePointArray;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int[] getSleepStatueArray() {
        return sleepStatueArray;
    }

    public int[] getDurationTimeArray() {
        return durationTimeArray;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }
}
