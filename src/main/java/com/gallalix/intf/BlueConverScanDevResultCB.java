package com.gallalix.intf;

/**
 * 集线器扫描物理设备的回调
 */
public interface BlueConverScanDevResultCB {
	void getRsp(byte[] rsp);
	void getResult(String devname, String address, int temperature);
	void isBLEScanEND();
	void isNoBLEDevice(boolean noDevice);
	void getByteRuselt(byte[] result);
}
