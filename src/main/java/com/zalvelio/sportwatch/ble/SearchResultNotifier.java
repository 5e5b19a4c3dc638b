/*
 * Runnable that delivers one search code and its result to each non-null listener registered on
 * the searcher.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;

/**
 * 将搜索结果通知给所有搜索监听器
 */
final class SearchResultNotifier implements Runnable {
	final BluetoothLESearcher owner;
	final int code;
	final BluetoothDeviceSearchResult result;
	
	SearchResultNotifier(BluetoothLESearcher owner,
			final int code, final BluetoothDeviceSearchResult result) {
		this.owner = owner;
		this.code = code;
		this.result = result;
	}
	
	@Override
	public final void run() {
		// Holding the list's lock for the whole loop keeps code that synchronizes on it from
		// changing the list mid-iteration. A slow listener delays every later one.
		synchronized(owner.searchListeners) {
			for (OnBluetoothDeviceSearchListener listener :owner.searchListeners) {
				if (listener != null)
					listener.onSearch(code, result);
			}
		}
	}
	
}
