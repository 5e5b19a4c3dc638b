package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 运动数据
 */
public class SportBean implements Serializable {

    private int crtSteps;
    private int distance;
    private double calorie;

    public int getCrtSteps() {
        return crtSteps;
    }

    public void setCrtSteps(int crtSteps) {
        this.crtSteps = crtSteps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }
}
