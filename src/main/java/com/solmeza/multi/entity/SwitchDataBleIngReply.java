package com.solmeza.multi.entity;

/**
 * The app's figures during an exchange sport the band started.
 */
public class SwitchDataBleIngReply {
    private int distance;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
