/*
 * Static helpers that convert int arrays to byte, short or char arrays by casting each element,
 * and that convert between big-endian byte sequences and short, int and long values.
 */
package com.pelrerex.sdk.util;

public class ByteUtil {

	/**
	 * int数组转换byte数组
	 */
	public static byte[] int2ByteArray(int[] array){
		int len = array.length;
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			// The cast keeps the low 8 bits; for example, 300 becomes 44 and 255 becomes -1.
			b[i] = (byte)array[i];
		}
		return b;
	}
	
	/**
	 * int[] 转 short[]
	 */
	public static short[] int2ShortArray(int[] array){
		int len = array.length;
		short[] b = new short[len];
		for (int i = 0; i < len; i++) {
			// The cast keeps the low 16 bits; for example, 70000 becomes 4464.
			b[i] = (short)array[i];
		}
		return b;
	}
	
	/**
	 * int[] 转 char[]
	 */
	public static char[] int2CharArray(int[] array){
		int len = array.length;
		char[] b = new char[len];
		for (int i = 0; i < len; i++) {
			b[i] = (char)array[i];
		}
		return b;
	}
	
	public static int byte2Int(byte[] bytes, int start) {
		// Reads four bytes from start, most significant first, and needs start + 3 within the
		// array. The & 0xff stops sign extension, so {0x00, 0x00, 0x01, 0x02} gives 258.
		int a = (bytes[start] & 0xff) << 24
				| (bytes[++start] & 0xff) << 16
				| (bytes[++start] & 0xff) << 8
				| (bytes[++start] & 0xff);
		return a;
	}
	
	public static long byte2long(byte[] bytes, int start) {
		// Each byte is widened to long before shifting, because an int shifted by 56 would shift
		// by only 24 (56 mod 32).
		long a = ((long)(bytes[start] & 0xff)) << 56
				| ((long)(bytes[++start] & 0xff)) << 48
				| ((long)(bytes[++start] & 0xff)) << 40
				| ((long)(bytes[++start] & 0xff)) << 32
				| ((long)(bytes[++start] & 0xff)) << 24
				| ((long)(bytes[++start] & 0xff)) << 16
				| ((long)(bytes[++start] & 0xff)) << 8
				| ((long)(bytes[++start] & 0xff));
		return a;
	}
	
	public static short byte2short(byte[] bytes, int start) {
		// Two bytes, high byte first; {0xFF, 0xFE} gives -2.
		short a = (short)(((bytes[start] & 0xff) << 8)
				| ((bytes[++start] & 0xff) << 0));
		return a;
	}

	public static byte[] int2byte(int a) {
		byte[] bytes = new byte[4];
		long l = a & 0xffffffff;
		// Big-endian output; for example, 258 gives {0, 0, 1, 2}.
		bytes[0] = (byte) ((l >> 24) & 0xFF);
		bytes[1] = (byte) ((l >> 16) & 0xFF);
		bytes[2] = (byte) ((l >> 8) & 0xFF);
		bytes[3] = (byte) ((l >> 0) & 0xFF);
		return bytes;
	}

	public static byte[] long2byte(long a) {
		byte[] bytes = new byte[8];
		long l = a;
		bytes[0] = (byte) ((l >> 56) & 0xFF);
		bytes[1] = (byte) ((l >> 48) & 0xFF);
		bytes[2] = (byte) ((l >> 40) & 0xFF);
		bytes[3] = (byte) ((l >> 32) & 0xFF);
		bytes[4] = (byte) ((l >> 24) & 0xFF);
		bytes[5] = (byte) ((l >> 16) & 0xFF);
		bytes[6] = (byte) ((l >> 8) & 0xFF);
		bytes[7] = (byte) ((l >> 0) & 0xFF);
		return bytes;
	}

	public static byte[] short2byte(short a) {
		byte[] bytes = new byte[2];
		int b=a&0xffff;
		// High byte first; for example, -2 gives {0xFF, 0xFE}.
		bytes[0] = (byte) ((b >> 8) & 0xFF);
		bytes[1] = (byte) ((b >> 0) & 0xFF);
		return bytes;
	}

}
