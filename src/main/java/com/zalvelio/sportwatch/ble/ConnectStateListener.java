/*
 * Records on the search thread whether clearing the match code succeeded, then wakes that thread
 * so it can continue.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;

final class ConnectStateListener implements OnDeviceConnectListener {
	final BluetoothLESearcher.SearchThread state;

	ConnectStateListener(BluetoothLESearcher.SearchThread state) {
		this.state = state;
	}

	@Override
	public final void onConnect(int code, BluetoothDeviceSearchResult result) {
		boolean bCleared = true;
		// Code 0 sets the flag true and -1 sets it false. Any other code leaves the flag
		// unchanged, but the thread is still woken.
		switch(code) {
		case -1: 
			this.state.matchCodeCleared = false;
			break;
		case 0:
			this.state.matchCodeCleared = bCleared;
		default:
			break;
		}
		this.state.wakeUp();
	}
}
