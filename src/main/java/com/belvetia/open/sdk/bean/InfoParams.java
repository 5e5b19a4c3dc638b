package com.belvetia.open.sdk.bean;

/**
 * params of the checkAppkey request: the app's package and platform.
 */
public class InfoParams {
	private String app_pack_name;
	private String platform;

	public void setApp_pack_name(String app_pack_name) {
		this.app_pack_name = app_pack_name;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
