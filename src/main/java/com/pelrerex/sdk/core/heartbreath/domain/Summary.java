package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * A stored night: its start (epoch seconds), its count of records and how it was stopped.
 */
public class Summary extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int startTime;
	private int recordCount;
	private byte stopMode;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setStopMode(byte stopMode) {
		this.stopMode = stopMode;
	}
}
