package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * One packet of raw sensor samples with the breath and heart waves filtered from them.
 */
public class OriginalData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int[] rawData;
	private float[] breathRate;
	private float[] heartRate;

	public int[] getRawData() {
		return rawData;
	}

	public void setRawData(int[] rawData) {
		this.rawData = rawData;
	}

	public float[] getBreathRate() {
		return breathRate;
	}

	public void setBreathRate(float[] breathRate) {
		this.breathRate = breathRate;
	}

	public float[] getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(float[] heartRate) {
		this.heartRate = heartRate;
	}
}
