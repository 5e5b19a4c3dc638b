/*
 * Converts IPv4 addresses between int, byte and text forms, and parses colon-separated MAC
 * strings. getWifiAddress takes the Wi-Fi int through intToBytes and intToIp, then resolves the
 * dotted literal, and it returns null if resolution fails.
 */
package com.galtenex.net.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetAddressUtils {
	
	/**
	 * 获取连接wifi的ip地址
	 */
	public static InetAddress getWifiAddress(Context context) {
	    WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wm.getConnectionInfo().getIpAddress();
		String ipString = intToIp(ipAddress);
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(ipString);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return inetAddress;
	}
	/**
	 * 将Integer转换成ip字符串
	 */
	private static String intToIp(int i) {
		byte[] bytes = intToBytes(i);
		String string = "";
		// Bytes are printed from the last index down, so the int's low byte comes first:
		// 0x0101A8C0 becomes bytes 01 01 A8 C0 and the text 192.168.1.1.
		for(int m = (bytes.length-1); m >= 0; m--) {
			string += (bytes[m] & 0xFF);
			if(m > 0) {
				string += '.';
			}
		}
		return string;
	}
	/**
	 * 将int转换成byte数组(网络传输大端序)
	 */
	private static byte[] intToBytes(int integer) {
		byte[] bytes = new byte[4];
		for(int i = 0; i < 4; i++) {
			int offset = (3-i)*8;
			bytes[i] = (byte) ((integer >>> offset) & 0xFF);
		}
		return bytes;
	}
	/**
	 * 将byte数组转换为ipaddress
	 */
	public static InetAddress bytesToAddress(byte[] bytes, int offset, int length) {
		StringBuilder address = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each byte is masked to 0–255, so four bytes give a dotted IPv4 literal.
			address.append(Integer.toString(0xFF & bytes[offset + i]));
			if (i != length - 1) {
				address.append('.');
			}
		}
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(address.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return inetAddress;
    }
	/**
	 * 解析mac地址字符串
	 */
	public static byte[] macStringToBytes(String mac) {
		String[] split = mac.split(":");
		byte[] bytes = new byte[split.length];
		for(int i = 0; i < split.length; i++) {
			// Each field is read as hex and cast to a byte, so "AA:0b" gives {-86, 11}, and a
			// field that is not hex throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(split[i],16);
		}
		return bytes;
	}
}
