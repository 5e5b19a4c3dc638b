/*
 * Stores the watch name parsed from a string reply on the search thread, then wakes that thread.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.WatchNameParser;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

final class StringResultCallback implements OnBleRequestCallback {
	final BluetoothLESearcher.SearchThread state;

	StringResultCallback(BluetoothLESearcher.SearchThread state) {
		this.state = state;
	}

	@Override
	public final void onCallback(int code, Object param) {
		String name = (String) param;
		// Only code 0 updates the name. On any other code the thread is woken with its previous
		// value.
		if (code == 0)
			this.state.watchName = WatchNameParser.parse(name);
		this.state.wakeUp();
	}
}
