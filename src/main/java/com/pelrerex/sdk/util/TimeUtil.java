package com.pelrerex.sdk.util;

import java.util.TimeZone;

public class TimeUtil {

	/**
	 * The default time zone's offset from UTC now, daylight saving included, in seconds.
	 */
	public static int getTimeZoneSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}
}
