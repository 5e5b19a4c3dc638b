/*
 * Formats the raw value of a BLE characteristic or descriptor, or any byte array, as uppercase hex
 * pairs joined by dashes after a "(0x) " prefix; null or empty input gives "".
 */
package com.zalsarel.lib.core.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class ParserUtils {
	private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

	public static String parse(BluetoothGattCharacteristic characteristic) {
		return parse(characteristic.getValue());
	}
	
	public static String parse(BluetoothGattDescriptor descriptor) {
		return parse(descriptor.getValue());
	}

	public static String parse(byte[] data) {
		if (data == null || data.length == 0)
			return "";
		
		// Each byte takes two digits plus a dash, except the last: {0x01, 0xAB, 0xFF} needs 8
		// chars and yields "(0x) 01-AB-FF".
		final char[] out = new char[data.length * 3 - 1];
		for (int j = 0; j < data.length; j++) {
			// Masking maps negative bytes to 0..255 so both nibble lookups stay within the
			// 16-entry table.
			int v = data[j] & 0xFF;
			out[j * 3] = HEX_ARRAY[v >>> 4];
			out[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
			if (j != data.length - 1)
				out[j * 3 + 2] = '-';
		}
		return "(0x) " + new String(out);
	}
}
