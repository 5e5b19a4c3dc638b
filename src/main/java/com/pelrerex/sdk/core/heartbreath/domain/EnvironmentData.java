package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * Room temperature and humidity measured by a Z4 of material 3.
 */
public class EnvironmentData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int temperature;
	private int humidity;

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
}
