/*
 * Collects each distinct device seen during a timed scan whose advertised name contains the given
 * text, then passes them to the subclass as an array when the scan times out.
 */
package com.clj.fastble.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainNameScanCallback extends PeriodScanCallback {
	private List<BluetoothDevice> deviceList = new ArrayList();
	private String name;

	public ContainNameScanCallback(String name, long timeoutMillis) {
		super(timeoutMillis);
		this.name = name;
	}

	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device == null) {
			return;
		} else if ((!deviceList.contains(device))
				&& (!TextUtils.isEmpty(device.getName()))
				&& (device.getName().contains(name))) {
			deviceList.add(device);
		}
	}

	public void onScanTimeout() {
		int size;
		BluetoothDevice[] devices;
		size = deviceList.size();
		devices = new BluetoothDevice[size];
		for (int i = 0; i < size; i++) {
			devices[i] = (deviceList.get(i));
		}
		// Devices arrive in first-seen order; an empty array if nothing matched.
		onDeviceFound(devices);
	}

	public abstract void onDeviceFound(BluetoothDevice[] devices);
}
