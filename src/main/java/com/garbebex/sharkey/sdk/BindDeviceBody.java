/*
 * Request body for the device-binding service. XStream writes it as a Body holding one Sdk element
 * with Mobile, Channel, SdkMac and DeviceDetailInfo, all filled once by the constructor.
 */
package com.garbebex.sharkey.sdk;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import com.garbebex.sharkey.messaging.MessageBody;

public class BindDeviceBody extends MessageBody {

	@XStreamAlias("Sdk")
	private BindDeviceInfo info;
	
	public BindDeviceBody(String mobile, String deviceDetail, String channel) {
		info = new BindDeviceInfo();
		info.setMobile(mobile);
		info.setChannel(channel);
		// An empty string rather than null, so XStream still writes an empty SdkMac element;
		// XStream leaves null fields out.
		info.setSdkMac("");
		info.setDeviceDetailInfo(deviceDetail);
	}
	
	public BindDeviceInfo getInfo() {
		return info;
	}

	public void setInfo(BindDeviceInfo info) {
		this.info = info;
	}

	/**
	 * The class alias and the field alias both give the element the name Sdk.
	 */
	@XStreamAlias("Sdk")
	static class BindDeviceInfo {
		@XStreamAlias("Mobile")
		private String mobile;
		@XStreamAlias("Channel")
		private String channel;
		@XStreamAlias("SdkMac")
		private String sdkMac;
		@XStreamAlias("DeviceDetailInfo")
		private String deviceDetailInfo;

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

		public String getDeviceDetailInfo() {
			return deviceDetailInfo;
		}

		public void setDeviceDetailInfo(String deviceDetailInfo) {
			this.deviceDetailInfo = deviceDetailInfo;
		}
		
	}
}
