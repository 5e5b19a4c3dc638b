/*
 * Static helpers that convert between bytes and hex text and cut a fixed-size payload out of a hub
 * frame.
 */
package com.gallalix.bluetooth;

public class HexUtils {

	public HexUtils() {
	}

	/**
	 * Each byte becomes two uppercase digits plus a space, so {0x0A, 0xFF} gives "0A FF " with a
	 * trailing space; null or empty input gives null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");

		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			hv = hv.toUpperCase();

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			stringBuilder.append(hv + " ");
		}
		return stringBuilder.toString();
	}

	/**
	 * Convert hex string to byte[]
	 * 
	 * @param hexString
	 *            the hex string
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String hexString) {
		// Each pair of characters becomes one byte, and an odd last character is ignored, so "ABC"
		// gives {0xAB}. A character outside 0-9/A-F maps to -1 in charToByte.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Convert char to byte
	 * 
	 * @param c
	 *            char
	 * @return byte
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// 解析数据
	public static byte[] dataToBonBonBeardata(byte[] data) {
		// Returns the 29 (0x1d) bytes starting at index 12, but only when byte 11 equals 0x1d and
		// the frame holds all of them; otherwise it returns null.
		if(data.length < 12) {
			return null;
		}
		// 数据长度
		byte dataBLEtoLinkLength = data[11];
		if (dataBLEtoLinkLength != 0x1d) {
			return null;
		}
		if (data.length < 12 + dataBLEtoLinkLength) {
			return null;
		}
		byte[] temp = new byte[dataBLEtoLinkLength];
		for (int i = 0; i < dataBLEtoLinkLength; i++) {
			temp[i] = data[12 + i];
		}
		return temp;
	}
}
