package com.gallalix.intf;

/**
 * 设备信号强度的回调
 */
public interface DeviceRSSICallBack {
	void getRsp(byte[] rsp);
	void ableResult(boolean enabled);
	void getRssi(int rssi);
}
