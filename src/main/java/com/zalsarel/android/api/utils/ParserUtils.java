package com.zalsarel.android.api.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class ParserUtils {
	/** An array char of hex characters. */
	private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

	public static String parse(BluetoothGattCharacteristic characteristic) {
		return parse(characteristic.getValue());
	}

	/**
	 * Parse descriptor value.
	 * 
	 * @param descriptor
	 *            the descriptor.
	 */
	public static String parse(BluetoothGattDescriptor descriptor) {
		return parse(descriptor.getValue());
	}

	/**
	 * Parse byte array.
	 * 
	 * @param array
	 *            byte array.
	 */
	public static String parse(byte[] array) {
		if (array == null || array.length == 0) {
			return "";
		}
		// Each byte takes two hex digits plus a dash except the last, e.g. 3 bytes give 8 chars
		// "0A-FF-10".
		final char[] hexChars = new char[array.length * 3 - 1]; // Needs only
																// 2 characters
																// per byte, but
																// we also need
																// the dash
																// between.
		int v;
		for (int i = 0; i < array.length; i++) {
			// Masking turns a negative byte into 0..255 so the shift below selects a valid table
			// index.
			v = array[i] & 0xFF;
			hexChars[i * 3] = HEX_ARRAY[v >>> 4];
			hexChars[i * 3 + 1] = HEX_ARRAY[v & 0x0F];
			if (i != array.length - 1) {
				hexChars[i * 3 + 2] = '-';
			}
		}
		// The "(0x) " prefix is always added for non-empty input, e.g. {0x0A, 0xFF} gives "(0x)
		// 0A-FF".
		return "(0x) " + new String(hexChars);
	}
}
