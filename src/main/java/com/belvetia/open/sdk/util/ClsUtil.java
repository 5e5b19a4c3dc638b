package com.belvetia.open.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Pairs a classic Bluetooth device with a PIN.
 */
public class ClsUtil {

	/**
	 * Sets the PIN the device asks for, then starts bonding; the result comes as
	 * ACTION_BOND_STATE_CHANGED.
	 */
	public static boolean pair(String mac, String pin) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		device.setPin(pin.getBytes());
		return device.createBond();
	}
}
