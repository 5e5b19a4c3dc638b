/*
 * Request body for the SDK authentication call. It is written as a Body holding one Sdk element
 * with PackageName, PackageSign and AppId, all set by the constructor.
 */
package com.garbebex.sharkey.sdk;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import com.garbebex.sharkey.messaging.MessageBody;

public class SdkAuthBody extends MessageBody {

	@XStreamAlias("Sdk")
	private SdkAuthInfo info;
	
	/**
	 * Unlike the other sdk bodies, there is no SdkMac field, and null arguments are simply left
	 * out by XStream.
	 */
	public SdkAuthBody(String packageName, String packageSign, String appId) {
		info = new SdkAuthInfo();
		info.setAppId(appId);
		info.setPackageName(packageName);
		info.setPackageSign(packageSign);
	}
	
	public SdkAuthInfo getInfo() {
		return info;
	}

	public void setInfo(SdkAuthInfo info) {
		this.info = info;
	}

	/**
	 * Gives the element the name Sdk, matching the field alias.
	 */
	@XStreamAlias("Sdk")
	static class SdkAuthInfo {
		@XStreamAlias("PackageName")
		private String packageName;
		@XStreamAlias("PackageSign")
		private String packageSign;
		@XStreamAlias("AppId")
		private String appId;
		
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public String getPackageSign() {
			return packageSign;
		}
		public void setPackageSign(String packageSign) {
			this.packageSign = packageSign;
		}
		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
	}
}
