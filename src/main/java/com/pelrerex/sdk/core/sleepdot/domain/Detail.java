package com.pelrerex.sdk.core.sleepdot.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * One night's records, one a minute: the two posture angles, the sleep status flag (see
 * util.AnalysisUtil) and, on the 502T, humidity and temperature.
 */
public class Detail extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int[] feature1;
	private int[] feature2;
	private int[] statusFlag;
	private int[] eHumidity;
	private int[] eTemp;

	public int[] getFeature1() {
		return feature1;
	}

	public void setFeature1(int[] feature1) {
		this.feature1 = feature1;
	}

	public int[] getFeature2() {
		return feature2;
	}

	public void setFeature2(int[] feature2) {
		this.feature2 = feature2;
	}

	public int[] getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int[] statusFlag) {
		this.statusFlag = statusFlag;
	}

	public void seteHumidity(int[] eHumidity) {
		this.eHumidity = eHumidity;
	}

	public void seteTemp(int[] eTemp) {
		this.eTemp = eTemp;
	}
}
