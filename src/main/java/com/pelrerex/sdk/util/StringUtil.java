package com.pelrerex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * True for a dotted IPv4 address such as "192.168.1.2".
	 */
	public static boolean checkIP(String ip) {
		if (ip == null) {
			return false;
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Epoch seconds as a DATE_FORMAT text.
	 */
	public static String getDate(int second) {
		return DATE_FORMAT.format(new Date(second * 1000L));
	}
}
