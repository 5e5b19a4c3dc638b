package com.belvetia.open.sdk.bean;

/**
 * system of an open API request: the app key, the request's signature and its time (seconds).
 */
public class System {
	private String key;
	private String sign;
	private long time;

	public void setKey(String key) {
		this.key = key;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
