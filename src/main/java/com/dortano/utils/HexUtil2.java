/*
 * Static helpers for raw byte data: uppercase hex encoding of a byte array, a byte sum over a
 * range that wraps on overflow, and a value built from two bytes, high byte first, then divided by
 * ten.
 */
package com.dortano.utils;

public class HexUtil2 {

	static final char hexDigitChars[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final byte hexDigitBytes[];

	public static String toHexString(byte in[]) {
		if (in == null || in.length <= 0)
			return null;
		byte out[] = new byte[in.length * 2];
		int i = 0;
		for (int input = 0; i < in.length; i++) {
			// Masking makes the byte unsigned, so -1 becomes 255 and writes 'F','F'.
			int add = in[i] & 255;
			out[input++] = hexDigitBytes[add >> 4];
			out[input++] = hexDigitBytes[add & 15];
		}

		return new String(out);
	}

	public static byte sumBytes(byte bytes[], int startIndex, int len) {
		byte sum = 0;
		for (int i = startIndex; i < startIndex + len; i++)
			sum = (byte) (sum + bytes[i]);

		return sum;
	}

	public static float decodeTenths(int one, int two) {
		int raw = (one << 8) + two;
		float rounded = Math.round(raw);
		return rounded / 10F;
	}

	static {
		String digits = "0123456789ABCDEF";
		hexDigitBytes = digits.getBytes();
	}
}
