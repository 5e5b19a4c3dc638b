/*
 * Frames commands and checks replies laid out as command byte, length byte, payload and one
 * trailing checksum from CRC.calcCrc8, where the length byte is the checksum's index minus one.
 * The builders produce that layout, validData checks it on a whole reply, and checkCrc checks a
 * reassembled package that ends in the 5A A5 marker.
 */
package com.wellarix.ble;

public class BleCommUtil {
	
	public static final byte ANSWER            = (byte) 0x00;//返回
	public static final char NO_ANSWER         = (char) 0x80;//无回应命令
	
	/**
	 * 读指令
	 * 
	 * @param cmd
	 * @return
	 */
	public static byte[] compriseReadCmd(byte cmd){
		byte[] aim = new byte[3];
	    aim[0] = cmd;
	    // A length byte of 1 puts the checksum at index 2.
	    aim[1] = (byte) 0x01;
	    aim[2] = CRC.calcCrc8(aim, 0, aim.length - 1);
		return aim;
	}

	/**
	 * 写指令
	 * 
	 * @param cmd
	 * @param dest
	 * @return
	 */
	public static byte[] compriseWriteCmd(byte cmd, byte[] dest) {
		int length = dest.length;
		byte[] aim = new byte[length + 3];
	    aim[0] = cmd;
	    aim[1] = (byte) (length + 1 & 0xFF);
	    for (int i = 0; i < length; i++) {
	      aim[2 + i] = dest[i];
	    }
	    aim[(aim.length - 1)] = CRC.calcCrc8(aim, 0, aim.length - 1);
		return aim;
	}
	
	/**
	 * 反转数据顺序
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] reverseData(byte[] bytes) {
		// Reverses bytes[1]-1 payload bytes starting at index 2; with bytes[1] = 3 the result is
		// bytes[3], bytes[2].
		int length = bytes[1] - 1;
		byte[] reversedData = new byte[length];
		for (int i = 0; i < length; i++) {
			reversedData[i] = bytes[length + 1 - i];
		}
		return reversedData;
	}
	
	public static boolean validData(byte[] data) {
		if (data == null || data.length < 2) {
			return false;
		}
		int crcIdx = data[1] + 1;
		if (crcIdx < 0 || crcIdx >= data.length) {
			return false;
		}
		if (CRC.calcCrc8(data, 0, crcIdx) != data[crcIdx]) {
			// CRC 一字节
			return false;
		}
		if ((data[0] & 0x80) != 0) {
			// 一字节最高位为返回标志位
			return false;
		}
		return true;
	}
	
	public static boolean checkCrc(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		String hexString = ByteUtil.bytes2HexString(data);
		int idx = hexString.indexOf("5AA5");
		// Skips matches at odd hex positions, which would straddle two bytes.
		while (idx > 0 && idx % 2 != 0) {
			idx = hexString.indexOf("5AA5", idx + 1);
		}
		if (idx < 0) {
			return false;
		}
		// The checksum covers the data and both marker bytes and sits right after them; a marker
		// at hex index 4 gives 4 bytes checked against data[4].
		int len = idx/2 + 2;
		if (len >= data.length) {
			return false;
		}
		byte[] crcBytes = new byte[len];
		for (int i = 0; i < crcBytes.length; i++) {
			crcBytes[i] = data[i];
		}
		
		if (CRC.calcCrc8(crcBytes, 0, crcBytes.length) != data[crcBytes.length]) {
			return false;
		}
		return true;
	}
}
