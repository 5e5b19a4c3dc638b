package com.solmeza.multi.entity;

/**
 * Exchange sport in progress, sent by the app.
 */
public class SwitchDataAppIng {
    private int duration;
    private int calories;
    private int distance;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
