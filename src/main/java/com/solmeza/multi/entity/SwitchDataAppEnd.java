package com.solmeza.multi.entity;

/**
 * The app ends an exchange sport, with its own calories and distance; is_save 0 discards it.
 */
public class SwitchDataAppEnd {
    private int calories;
    private int distance;
    private int is_save;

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

    public int getIs_save() {
        return is_save;
    }

    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }
}
