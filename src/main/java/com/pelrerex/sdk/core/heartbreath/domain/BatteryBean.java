package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * Battery of a RestOn device: charging state and charge in percent.
 */
public class BatteryBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private int chargingState;
	private int quantity;

	public void setChargingState(int chargingState) {
		this.chargingState = chargingState;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
