/*
 * Converts between byte arrays, uppercase hex strings and numbers for the frame code.
 * byteArrayToInt and intToByteArray use big-endian order over exactly four bytes, while
 * byteArrayToLong reads little-endian over any length; callers reorder bytes to read little-endian
 * device fields.
 */
package com.wellarix.ble;

import java.nio.ByteBuffer;

public class ByteUtil {
	private static final byte[] hex = "0123456789ABCDEF".getBytes();

	public static String bytes2HexString(byte[] raw) {
		byte[] hex = new byte[2 * raw.length];
		int pos = 0;

		for (byte b : raw) {
			int v = b & 0xFF;
			// High nibble first, so 0x5A becomes "5A"; the frame parsers and checkCrc search these
			// strings for "5AA5".
			hex[pos++] = ByteUtil.hex[v >> 4];
			hex[pos++] = ByteUtil.hex[(v & 0xF)];
		}
		return new String(hex);
	}

	public static byte[] hexString2Bytes(String hexStr) {
		// A trailing odd character is ignored; parse accepts either case and keeps only the low
		// four bits.
		byte[] result = new byte[(hexStr.length() / 2)];
		for (int i = 0, j = 0; i < result.length; i++) {
			char v0 = hexStr.charAt(j++);
			char v1 = hexStr.charAt(j++);
			result[i] = (byte) ((parse(v0) << 4) | parse(v1));
		}
		return result;
	}

	private static int parse(char c) {
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}

	/**
	 * 传入一个long型的整数，将一个整数转换为长度为8的byte数组
	 * 
	 * @param number
	 * @return
	 */
	public static byte[] longToBytes(long number) {
		ByteBuffer buffer=ByteBuffer.allocate(8);
		// ByteBuffer is big-endian by default, so the most significant byte comes first.
		buffer.putLong(0, number);
		return buffer.array();
	}
	
	/**
	 * 传入byte数组，返回一个整数
	 * 
	 * @param b
	 * @return
	 */
	public static long byteArrayToLong(byte[] b) {
		long s = 0;
		for (int i = 0; i < b.length; i++) {
			// b[0] is the least significant byte.
			s = s | ((long) (b[i] & 0xFF) << i * 8);
		}
		return s;
	}
	
	 public static int byteArrayToInt(byte[] b) {  
	        return   b[3] & 0xFF |  
	                (b[2] & 0xFF) << 8 |  
	                (b[1] & 0xFF) << 16 |  
	                (b[0] & 0xFF) << 24;  
	    } 
	 
	 public static void printHexString(byte[] b) {  
	    for  (int  i = 0 ; i < b.length; i++) {  
	      String hex = Integer.toHexString(b[i] & 0xFF);  
	      if  (hex.length() == 1 ) {  
	        hex = '0'  + hex;  
	      }  
	      System.out.print(hex.toUpperCase());  
	    }  
	  }  
	 
	 
	/* 
	 * 从byte数组获取float 
	 *  
	 * @return float值 
	 */  
	public static float byte2float(byte[] b, int index) {    
	    int l;                                             
	    // Assembles four bytes little-endian from index. Each mask drops the sign-extension bits
	    // that the widened byte carries above the bits just added, so 00 00 80 3F yields 1.0f.
	    l = b[index + 0];                                    
	    l &= 0xff;                                           
	    l |= ((long) b[index + 1] << 8);                     
	    l &= 0xffff;                                         
	    l |= ((long) b[index + 2] << 16);                    
	    l &= 0xffffff;                                       
	    l |= ((long) b[index + 3] << 24);                    
	    return Float.intBitsToFloat(l);                    
	}   
	
	public static byte[] intToByteArray(int a) {
	    return new byte[] {
	        (byte) ((a >> 24) & 0xFF),
	        (byte) ((a >> 16) & 0xFF),   
	        (byte) ((a >> 8) & 0xFF),   
	        (byte) (a & 0xFF)
	    };
	}		
	 
}
