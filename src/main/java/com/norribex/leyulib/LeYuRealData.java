package com.norribex.leyulib;

/**
 * The thermometer's live reading, in degrees Celsius.
 */
public class LeYuRealData {
	public float Temp;

	public LeYuRealData(float temp) {
		Temp = temp;
	}
}
