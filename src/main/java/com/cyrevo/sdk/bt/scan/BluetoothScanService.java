/*
 * Builds the scanner chain once and starts or stops it as a whole. On API 18 and up, BLE scanning
 * runs first and hands over to classic discovery; below that, classic discovery runs alone. init
 * must be called before startScan or stopScan, since the scanners and listener are set only there.
 */
package com.cyrevo.sdk.bt.scan;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

public class BluetoothScanService {

	private static final String TAG = "BluetoothScanService";

	private static final BluetoothScanService instance = new BluetoothScanService();

	public static BluetoothScanService getInstance() {
		return instance;
	}

	private BluetoothScanService() {
	}

	private BleScanner bleScanner;
	private SppScanner sppScanner;
	private InnerScanListener listener;
	
	private boolean isCanLeScan() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
	}

	public void init(Context context,int duration, IDeviceFilter device_filter, InnerScanListener listener) {
		if(isCanLeScan()) {
			// ble扫描
			this.bleScanner = BleScanner.getInstance();
			this.sppScanner = SppScanner.getInstance();
	
			// 设置ble扫描的下一个扫描器为spp
			this.bleScanner.init(duration,context, this.sppScanner, device_filter,listener);
			this.sppScanner.init(duration,context, null, device_filter,listener);
			
		} else {
			// 经典蓝牙扫描，不能ble
			this.bleScanner = null;
			this.sppScanner = SppScanner.getInstance();
			sppScanner.init(duration,context, null, device_filter,listener);
		}
		this.listener = listener;
	}

	public void startScan() {
		// Clears any device kept from an earlier scan so it cannot be reported again.
		BTCanUseDeviceStore.getInstance().setDevice(null);
		// 如果支持ble
		Log.i(TAG, "*startScan");
		
		if(this.bleScanner!=null) {
			// A start while any scanner in the chain is still running is ignored, and scanStart is
			// not reported for it.
			if(this.bleScanner.isInScanning()) return;
			this.bleScanner.resetAllScanState();
			this.bleScanner.startScan();
		} else {
			if(sppScanner.isInScanning()) return;
			sppScanner.resetAllScanState();
			sppScanner.startScan();
		}
		listener.scanStart();
	}

	public void stopScan() {
		if(this.bleScanner!=null) {
			if(this.bleScanner.isInScanning()) {
				Log.i(TAG, "*stopBleScanQueue");
				// The flag makes the later scanners finish quickly instead of scanning, so the
				// listener still gets scanFinished.
				this.bleScanner.setAllStopScanTaskFlag();
				this.bleScanner.stopScan();
			}
		} else {
			if(this.sppScanner.isInScanning()) {
				Log.i(TAG, "*stopSppScanQueue");
				this.sppScanner.setAllStopScanTaskFlag();
				this.sppScanner.stopScan();
			}
		}
	}
	

	

}
