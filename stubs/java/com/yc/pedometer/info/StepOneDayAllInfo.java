// Stand-in for the UTE band SDK (no served package): one day's steps, as the band reports them (distance in km).
package com.yc.pedometer.info;

public class StepOneDayAllInfo {
    private final String calendar;
    private final int step;
    private final float distance;
    private final int calories;
    private final int runSteps;
    private final int runCalories;
    private final float runDistance;
    private final int runDurationTime;
    private final int walkSteps;
    private final int walkCalories;
    private final float walkDistance;
    private final int walkDurationTime;

    public StepOneDayAllInfo(String calendar, int runSteps, int runCalories, float runDistance, int runDurationTime,
            int walkSteps, int walkCalories, float walkDistance, int walkDurationTime) {
        this.calendar = calendar;
        this.runSteps = runSteps;
        this.runCalories = runCalories;
        this.runDistance = runDistance;
        this.runDurationTime = runDurationTime;
        this.walkSteps = walkSteps;
        this.walkCalories = walkCalories;
        this.walkDistance = walkDistance;
        this.walkDurationTime = walkDurationTime;
        this.step = runSteps + walkSteps;
        this.calories = runCalories + walkCalories;
        this.distance = runDistance + walkDistance;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getRunSteps() {
        return runSteps;
    }

    public int getRunCalories() {
        return runCalories;
    }

    public float getRunDistance() {
        return runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getWalkCalories() {
        return walkCalories;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }
}
