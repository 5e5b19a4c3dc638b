/*
 * Request body for the device-unbinding service. It is written as a Body holding one Sdk element
 * with Mobile, Channel and SdkMac, all set by the constructor.
 */
package com.garbebex.sharkey.sdk;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import com.garbebex.sharkey.messaging.MessageBody;

public class UnbindDeviceBody extends MessageBody {

	@XStreamAlias("Sdk")
	private UnbindDeviceInfo info;
	
	public UnbindDeviceBody(String mobile, String channel) {
		info = new UnbindDeviceInfo();
		info.setMobile(mobile);
		info.setChannel(channel);
		// An empty string, not null, so the SdkMac element is still written; XStream leaves null
		// fields out.
		info.setSdkMac("");
	}

	public UnbindDeviceInfo getInfo() {
		return info;
	}

	public void setInfo(UnbindDeviceInfo info) {
		this.info = info;
	}

	/**
	 * Gives the element the name Sdk, matching the field alias.
	 */
	@XStreamAlias("Sdk")
	static class UnbindDeviceInfo {
		@XStreamAlias("Mobile")
		private String mobile;
		@XStreamAlias("Channel")
		private String channel;
		@XStreamAlias("SdkMac")
		private String sdkMac;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getSdkMac() {
			return sdkMac;
		}

		public void setSdkMac(String sdkMac) {
			this.sdkMac = sdkMac;
		}
	}
}
