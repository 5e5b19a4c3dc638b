/*
 * Request body for the device-info upload. It is written as a Body holding one Sdk element with
 * Mobile, Channel, SdkMac, CityCode, FirmWareVersion and CosVersion, all set by the constructor
 * from five arguments.
 */
package com.garbebex.sharkey.sdk;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import com.garbebex.sharkey.messaging.MessageBody;

public class DeviceInfoUploadBody extends MessageBody {

	@XStreamAlias("Sdk")
	private DeviceInfoUploadInfo info;
	
	public DeviceInfoUploadBody(String mobile, String cityCode, String firmwareVersion, String channel) {
		info = new DeviceInfoUploadInfo();
		info.setMobile(mobile);
		info.setChannel(channel);
		// An empty string, not null, so the SdkMac element is still written; XStream leaves null
		// fields out.
		info.setSdkMac("");
		info.setCityCode(cityCode);
		info.setFirmwareVersion(firmwareVersion);
		// CosVersion receives the same value as the firmware version, since there is no separate
		// argument for it.
		info.setCosVersion(firmwareVersion);
	}
	
	public DeviceInfoUploadInfo getInfo() {
		return info;
	}

	public void setInfo(DeviceInfoUploadInfo info) {
		this.info = info;
	}

	/**
	 * Gives the element the name Sdk, matching the field alias.
	 */
	@XStreamAlias("Sdk")
	static class DeviceInfoUploadInfo {
		@XStreamAlias("Mobile")
		private String mobile;
		@XStreamAlias("Channel")
		private String channel;
		@XStreamAlias("SdkMac")
		private String sdkMac;
		@XStreamAlias("CityCode")
		private String cityCode;
		/**
		 * The element name is spelled FirmWareVersion with a capital W, unlike the field name.
		 */
		@XStreamAlias("FirmWareVersion")
		private String firmwareVersion;
		@XStreamAlias("CosVersion")
		private String cosVersion;
		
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
		public String getCityCode() {
			return cityCode;
		}
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		public String getFirmwareVersion() {
			return firmwareVersion;
		}
		public void setFirmwareVersion(String firmwareVersion) {
			this.firmwareVersion = firmwareVersion;
		}
		public String getCosVersion() {
			return cosVersion;
		}
		public void setCosVersion(String cosVersion) {
			this.cosVersion = cosVersion;
		}
	}
}
