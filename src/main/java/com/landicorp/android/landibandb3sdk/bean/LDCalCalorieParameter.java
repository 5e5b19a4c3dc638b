package com.landicorp.android.landibandb3sdk.bean;

/**
 * Input of the local calorie estimate: the wearer and the day's run and walk steps.
 */
public class LDCalCalorieParameter {
    private boolean female;
    private int height;
    private int weight;
    private int age;
    private int runsteps;
    private int walksteps;

    public LDCalCalorieParameter(boolean female, int height, int weight, int age, int runsteps, int walksteps) {
        this.female = female;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.runsteps = runsteps;
        this.walksteps = walksteps;
    }

    public boolean isFemale() {
        return female;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getRunsteps() {
        return runsteps;
    }

    public int getWalksteps() {
        return walksteps;
    }
}
