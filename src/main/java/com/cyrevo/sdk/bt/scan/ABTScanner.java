/*
 * Runs Bluetooth scanners linked as a chain. When one scanner stops, nextScan starts the one after
 * it, and startRootScan can start a new round from the first. The end time and the stop flag are
 * shared across the chain: they are reset or set starting at the root and walking down through
 * nextScanner. Subclasses implement startScan and stopScan, and they pass each device they find to
 * filterDevice, which stops the whole chain once the filter accepts a device.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

/**
 * ABTScanner:蓝牙扫描者抽象类
 * bt:bluetooth
 **/

public abstract class ABTScanner {
	private static final String TAG = "ABTScanner";
	protected static final int SCAN_DURATION_DEFAULT = 10000;
	protected static final int SCAN_DURATION_ONE_TIME = 2000;
	protected Handler handler = new Handler();
	protected BluetoothAdapter adapter;
	protected InnerScanListener listener;
	/** 扫描持续时间*/
	private int scan_duration;
	/** 单次扫描时间*/
	protected int scan_duration_once;
	/** 是否正在扫描*/
	protected boolean isScanning;
	/** 是否停止扫描标志*/
	protected boolean isStopScanTask = false;
	protected Context context;
	private IDeviceFilter filter;
	/** 结束扫描时间*/
	private long endScanTime;
	
	protected ABTScanner nextScanner;
	protected ABTScanner prevScanner;

	protected abstract void stopScan();

	protected abstract void startScan();
	/**
	 * 找到根扫描器
	 **/
	private ABTScanner getRootScanner() {
		if(prevScanner!=null) {
			return prevScanner.getRootScanner();
		}
		return this;
	}

	private void resetScanState() {
		// Every scanner in the chain gets the same deadline, e.g. 10000 ms from now with the
		// default duration.
		endScanTime = System.currentTimeMillis()+scan_duration;
		isStopScanTask = false;
		if(nextScanner!=null) {
			nextScanner.resetScanState();
		}
	}
	
	private void setStopScanTaskFlag() {
		isStopScanTask = true;
		if(nextScanner!=null) {
			nextScanner.setStopScanTaskFlag();
		}
	}

	protected void filterDevice(BluetoothDevice device,String type) {
		Log.i(TAG, String.format("扫描到设备[%s]:[%s][%s]",type,device.getName(), device.getAddress() ));

		// The listener hears about every device, but only a device the filter accepts ends the
		// scan and is kept in the store.
		listener.scanDevice(device);
		if(this.filter!=null && this.filter.filter(device)) {
			BTCanUseDeviceStore.getInstance().setDevice(device);
			// The flag is set from the root so that every scanner, including ones not yet run,
			// skips or finishes instead of scanning on.
			setAllStopScanTaskFlag();
			stopScan();
		}
	}

	protected void init(int duration,Context context,ABTScanner next_scanner, IDeviceFilter filter, InnerScanListener listener) {
		nextScanner = next_scanner;
		if(nextScanner!=null) {
			// Since prevScanner is set here, the next scanner must be initialized after this one
			// for its own init to see that it is chained.
			nextScanner.prevScanner = this;
		}
		scan_duration = duration<=0?SCAN_DURATION_DEFAULT:duration;
		// A lone scanner uses the whole duration in one go, while a chained one gets 2000 ms
		// windows, e.g. duration 0 becomes a 10000 ms total split into alternating 2000 ms turns.
		scan_duration_once = (nextScanner == null && prevScanner == null)?scan_duration:SCAN_DURATION_ONE_TIME;// ble,spp个停两秒
		Log.i(TAG,String.format("[%s]scan_duration:%s,scan_duration_one:%s",
				this.getClass().getSimpleName(),scan_duration,scan_duration_once));
		this.context = context.getApplicationContext();
		this.filter = filter;
		this.listener = listener;
		adapter = BluetoothAdapterGetter.getAdapter(context);
	}

	protected boolean isCanEndScan() {
		return endScanTime<System.currentTimeMillis();
	}

	protected boolean isInScanning() {
		if(isScanning) {
			return true;
		} else if(nextScanner!=null && nextScanner.isInScanning()) {
			return true;
		}
		return false;
	}
	
	protected void nextScan() {
		if(nextScanner!=null) {
			nextScanner.startScan();
		}
	}
	
	protected void resetAllScanState() {
		getRootScanner().resetScanState();
	}

	protected void setAllStopScanTaskFlag() {
		getRootScanner().setStopScanTaskFlag();
	}
	
	protected void startRootScan() {
		if(prevScanner!=null) {
			prevScanner.startRootScan();
		} else {
			startScan();
		}
	}
}
