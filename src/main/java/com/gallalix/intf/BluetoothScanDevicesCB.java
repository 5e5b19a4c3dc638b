package com.gallalix.intf;

/**
 * 扫描集线器的回调
 */
public interface BluetoothScanDevicesCB {
	void scanResult(String name, String address, short rssi);
	void scanEnd();
}
