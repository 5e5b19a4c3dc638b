package com.solmeza.multi.nativedatabase;

/**
 * One-key SOS switch of the band.
 */
public class OneKeySos {
    public boolean onOff;

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
