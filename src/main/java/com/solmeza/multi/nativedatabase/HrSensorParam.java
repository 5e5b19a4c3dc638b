package com.solmeza.multi.nativedatabase;

/**
 * Parameters of the band's heart rate sensor.
 */
public class HrSensorParam {
    public int rate;
    public int led_select;
}
