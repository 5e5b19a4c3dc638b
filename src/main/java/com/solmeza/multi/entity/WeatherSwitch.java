package com.solmeza.multi.entity;

/**
 * Weather display on the band.
 */
public class WeatherSwitch {
    public boolean on_off;
}
