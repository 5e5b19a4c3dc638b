// Stand-in for the UTE band SDK (no served package): a day's step totals as the SDK's database keeps them.
package com.yc.pedometer.info;

public class StepInfo {
    private final String date;
    private final int step;
    private final float distance;
    private final int calories;

    public StepInfo(String date, int step, float distance, int calories) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public String getDate() {
        return date;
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
}
