package com.wellarix.ble;

/**
 * CRC-8 校验 (多项式 x^8 + x^2 + x + 1, 初值 0)
 */
public class CRC {

	public static byte calcCrc8(byte[] data, int offset, int len) {
		int crc = 0;
		for (int i = offset; i < offset + len; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
			}
		}
		return (byte) crc;
	}
}
