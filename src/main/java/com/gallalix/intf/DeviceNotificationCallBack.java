package com.gallalix.intf;

/**
 * 设备通知的回调
 */
public interface DeviceNotificationCallBack {
	void getRsp(byte[] rsp);
	void ableResult(boolean enabled);
	void getByteRuselt(byte[] value);
}
