/*
 * Runs when the 60-second scan timeout fires. After release it does nothing. Otherwise it stops
 * the scan and reports NOT_FOUND if devices are still queued or retryCount is zero; otherwise it
 * decrements retryCount and searches again.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.util.BleLog2;

final class ScanStopHandler extends Handler {
	final BluetoothLESearcher owner;

	ScanStopHandler(BluetoothLESearcher inst, Looper looper) {
		super(looper);
		owner = inst;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		BleLog2.logEvent("stopScan");
		if (owner.searchEnabled == false)
			return;
		owner.stopScan2();
		if (owner.pendingResults.size() > 0) {
			owner.finishSearch(true);
		} else {
			int i = owner.retryCount;
			if (i > 0) {
				owner.retryCount = (i - 1);
				owner.performSearch();
			} else {
				owner.finishSearch(true);
			}
		}
	}
}
