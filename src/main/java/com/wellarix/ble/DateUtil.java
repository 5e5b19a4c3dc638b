package com.wellarix.ble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 毫秒时间转成 yyyy-MM-dd HH:mm:ss
	 */
	public static String second2Date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}
}
