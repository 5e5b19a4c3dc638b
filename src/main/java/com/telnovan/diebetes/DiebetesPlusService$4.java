package com.telnovan.diebetes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * The scan callback of DiebetesPlusService (its fourth inner class): hands each device seen to
 * the service, and holds the service for the GATT callback DiebetesPlusService$4$1.
 */
class DiebetesPlusService$4 implements BluetoothAdapter.LeScanCallback {
	final DiebetesPlusService service;

	DiebetesPlusService$4(DiebetesPlusService service) {
		this.service = service;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		service.onDeviceFound(device, this);
	}
}
