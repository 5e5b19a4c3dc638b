package com.solmeza.multi.entity;

/**
 * The band's shortcut setting.
 */
public class Shortcut {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
