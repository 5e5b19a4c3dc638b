/*
 * Runs classic Bluetooth discovery as the last link of the chain. It registers a receiver for
 * found devices and for the end of discovery, and it cancels discovery after its window. On the
 * finish broadcast it either reports the result or loops back to the root scanner for another
 * round. The listener gets scanFinished only from scanFinish, which also unregisters the receiver.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 蓝牙经典设备的扫描实现
 **/
public class SppScanner extends ABTScanner{
	private static final String TAG = "SppScanner";

	private static final SppScanner instance = new SppScanner();
	public static SppScanner getInstance() {
		return instance;
	}
	private SppScanner() {
	}

	private boolean isRegisterReceivers = false;
	// 广播接收器
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 找到设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 从Intent中获取蓝牙设备
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				filterDevice(device,"SPP");
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// 当SDK在搜索设备，设备的发现工作就完成了
				Log.i(TAG, "####SPP蓝牙扫描结束####");
				// isScanning is cleared here and not in stopScan, because discovery has ended only
				// once this broadcast arrives.
				isScanning = false;
				
				if(isStopScanTask) {
					scanFinish();
				} else if(isCanEndScan()) {
					scanFinish();
				} else {
					// When time remains, another round starts from the root, e.g. 2000 ms of BLE
					// and then discovery again.
					startRootScan();
				}
			}
		}
	};
	private void scanFinish() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// 移除监听器
				try {
					// Unregistering a receiver that is not registered throws
					// IllegalArgumentException; catching it lets the result still be reported.
					context.unregisterReceiver(mReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				isRegisterReceivers=false;
				listener.scanFinished(BTCanUseDeviceStore.getInstance().getDevice());
				BTCanUseDeviceStore.getInstance().setDevice(null);
			}
		});
		
	}

	@Override
	protected void startScan() {
		Log.i(TAG, String.format("**startSppScan:isScanning:%s", isScanning));
		if(isScanning) {
			if(isStopScanTask) {
				// A stop request during discovery cancels it after 50 ms, and the finish broadcast
				// then reports the result.
				handler.postDelayed(stopScanRunnable, 50);
			}
			return;
		}
		isScanning = true;
		// 注册监听器
		if(!isRegisterReceivers){
			// Register for broadcasts when a device is discovered.
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(mReceiver, filter);
			// Register for broadcasts when discovery has finished
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(mReceiver, filter);
			isRegisterReceivers = true;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 开始扫描设备
				adapter.startDiscovery();
			}
		});
		
		// With the stop flag set, discovery is cancelled after only 50 ms, so the finish broadcast
		// comes quickly and scanFinish reports the stored device.
		handler.postDelayed(stopScanRunnable, isStopScanTask?50:scan_duration_once);
	}

	@Override
	protected void stopScan() {
		Log.i(TAG, String.format("**stopSppScan:isScanning:%s", isScanning));
		adapter.cancelDiscovery();
		handler.removeCallbacks(stopScanRunnable);
	}
	
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {
			stopScan();
		}

	};
}
