package com.norribex.leyulib;

/**
 * One reading of the thermometer's log, in degrees Celsius.
 */
public class LeYuDataLog {
	public float Temp;

	public LeYuDataLog(float temp) {
		Temp = temp;
	}
}
