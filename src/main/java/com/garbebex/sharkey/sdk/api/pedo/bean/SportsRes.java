package com.garbebex.sharkey.sdk.api.pedo.bean;

/**
 * Distances in km, calories in kcal.
 */
public class SportsRes {
    private float distance;
    private int kCal;
    private float distanceWalk;
    private int kCalWalk;
    private float distanceRun;
    private int kCalRun;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getkCal() {
        return kCal;
    }

    public void setkCal(int kCal) {
        this.kCal = kCal;
    }

    public float getDistanceWalk() {
        return distanceWalk;
    }

    public void setDistanceWalk(float distanceWalk) {
        this.distanceWalk = distanceWalk;
    }

    public int getkCalWalk() {
        return kCalWalk;
    }

    public void setkCalWalk(int kCalWalk) {
        this.kCalWalk = kCalWalk;
    }

    public float getDistanceRun() {
        return distanceRun;
    }

    public void setDistanceRun(float distanceRun) {
        this.distanceRun = distanceRun;
    }

    public int getkCalRun() {
        return kCalRun;
    }

    public void setkCalRun(int kCalRun) {
        this.kCalRun = kCalRun;
    }
}
