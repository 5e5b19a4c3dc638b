/*
 * Request body for the device-validity check. It is written as a Body holding one Sdk element with
 * Mobile, Channel and SdkMac, all set by the constructor.
 */
package com.garbebex.sharkey.sdk;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import com.garbebex.sharkey.messaging.MessageBody;

public class CheckValidityBody extends MessageBody {

	@XStreamAlias("Sdk")
	private CheckValidityInfo info;
	
	public CheckValidityBody(String mobile, String channel) {
		info = new CheckValidityInfo();
		info.setMobile(mobile);
		info.setChannel(channel);
		// An empty string, not null, so the SdkMac element is still written; XStream leaves null
		// fields out.
		info.setSdkMac("");
	}
	
	public CheckValidityInfo getInfo() {
		return info;
	}

	public void setInfo(CheckValidityInfo info) {
		this.info = info;
	}

	/**
	 * Gives the element the name Sdk, the same name the field alias in the body uses.
	 */
	@XStreamAlias("Sdk")
	static class CheckValidityInfo {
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
