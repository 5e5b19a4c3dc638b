package com.solmeza.multi.nativedatabase;

/**
 * Parameters of the band's motion sensor.
 */
public class GsensorParam {
    public int rate;
    public int range;
    public int threshold;
}
