package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * One night's records, one a minute: breath and heart rate, the status (see util.AnalysisUtil)
 * with its value, and the environment (material 3 only).
 */
public class Detail extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int[] breathRate;
	private int[] heartRate;
	private int[] status;
	private int[] statusValue;
	private int[] eTemp;
	private int[] eHumidity;

	public int[] getBreathRate() {
		return breathRate;
	}

	public void setBreathRate(int[] breathRate) {
		this.breathRate = breathRate;
	}

	public int[] getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int[] heartRate) {
		this.heartRate = heartRate;
	}

	public int[] getStatus() {
		return status;
	}

	public void setStatus(int[] status) {
		this.status = status;
	}

	public int[] getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(int[] statusValue) {
		this.statusValue = statusValue;
	}

	public void seteTemp(int[] eTemp) {
		this.eTemp = eTemp;
	}

	public void seteHumidity(int[] eHumidity) {
		this.eHumidity = eHumidity;
	}
}
