package com.pelrerex.sdk.core.sleepdot.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * Whether the sleeper is asleep and whether they have woken up.
 */
public class SleepStatus extends BaseBean {
	private static final long serialVersionUID = 1L;
	private byte sleepStatus;
	private byte wakeupStatus;

	public byte getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(byte sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setWakeupStatus(byte wakeupStatus) {
		this.wakeupStatus = wakeupStatus;
	}
}
