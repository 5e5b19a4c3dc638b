package com.solmeza.multi.jsonprotocol;

/**
 * Raise-hand gesture: onOff is 170 for on and 85 for off, showSecond the screen time.
 */
public class UpHandGestrue {
    public int onOff;
    public int showSecond;

    public void setOnOff(boolean on) {
        onOff = on ? 170 : 85;
    }

    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }
}
