package com.garmetor.wristband.bean;

/**
 * Today's totals: steps, calories (kcal), distance (m), deep and light sleep (minutes).
 */
public class TodayTotalData {
    private int steps;
    private int calories;
    private int distance;
    private int deepSleep;
    private int lightSleep;

    public TodayTotalData(int steps, int calories, int distance, int deepSleep, int lightSleep) {
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    @Override
    public String toString() {
        return "steps:" + steps + " calories:" + calories + " distance:" + distance
                + " deepSleep:" + deepSleep + " lightSleep:" + lightSleep;
    }
}
