package com.solmeza.multi.entity;

/**
 * The band's watch face.
 */
public class WatchDial {
    private int dial_id;

    public WatchDial() {
    }

    public WatchDial(int dial_id) {
        this.dial_id = dial_id;
    }

    public int getDial_id() {
        return dial_id;
    }

    public void setDial_id(int dial_id) {
        this.dial_id = dial_id;
    }
}
