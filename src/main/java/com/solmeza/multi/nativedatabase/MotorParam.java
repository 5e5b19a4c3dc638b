package com.solmeza.multi.nativedatabase;

/**
 * Parameters of the band's vibration motor.
 */
public class MotorParam {
    public int duration;
    public int strength;
}
