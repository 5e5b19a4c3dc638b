/*
 * Runs the BLE link of the chain as a singleton: it runs one LE scan window of scan_duration_once,
 * then stops and hands control to the next scanner.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

/**
 * 蓝牙低功耗扫描实现
 **/
public class BleScanner extends ABTScanner{
	private static final String TAG = "BleScanner";

	private static final BleScanner instance = new BleScanner();
	public static BleScanner getInstance() {
		return instance;
	}
	
	private BleScanner() {
	}

	@Override
	protected void startScan() {
		Log.i(TAG, String.format("**startBleScan:isScanning:%s", isScanning));
		if(isScanning) return;
		// After a stop request the LE scan is skipped, but the next scanner still runs, so the
		// chain still reaches its finish step.
		if(isStopScanTask) {
			nextScan();
			return;
		}
		
		isScanning = true;
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// 开始扫描设备
				adapter.startLeScan(leScanCallback);
			}
		});
		
		// Ends the window after scan_duration_once ms; stopScan removes this callback if the scan
		// ends early.
		handler.postDelayed(stopScanRunnable, scan_duration_once);
	}

	@Override
	protected void stopScan() {
		Log.i(TAG, String.format("**stopBleScan:isScanning:%s", isScanning));
		adapter.stopLeScan(leScanCallback);
		handler.removeCallbacks(stopScanRunnable);
		isScanning = false;
		
		// The handover also happens when a found device stops the scan, which lets the classic
		// scanner report the result.
		nextScan();
	}

	/** 蓝牙设备扫描后的回调*/
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			filterDevice(device,"BLE");
		}
	};
	
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {
			stopScan();
		}

	};
	

}
