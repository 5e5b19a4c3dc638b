package com.solmeza.multi.jsonprotocol;

/**
 * Screen brightness of the band, 0 to 100.
 */
public class ScreenBrightness {
    private int level;

    public ScreenBrightness() {
    }

    public ScreenBrightness(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
