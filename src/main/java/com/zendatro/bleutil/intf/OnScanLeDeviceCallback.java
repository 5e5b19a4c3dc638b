/*
 * Callback for BLE scans: onScanResult reports one device's MAC, name, signal strength and major
 * value; onScanEnd marks the end of the scan.
 */
package com.zendatro.bleutil.intf;

public interface OnScanLeDeviceCallback {

	void onScanResult(String mac, String name, int rssi, int major);

	void onScanEnd();
}
