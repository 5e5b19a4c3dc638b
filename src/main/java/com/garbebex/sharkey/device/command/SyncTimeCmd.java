/*
 * Builds the time-sync request, command type 6, from the host clock and default time zone. Date
 * and time fields of the current moment are followed by a hex string of weekday, zone sign, zone
 * hours, zone minutes and "00". Replies parse as SetTimeResult.
 */
package com.garbebex.sharkey.device.command;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.utils.ByteUtils2;
import com.garbebex.sharkey.utils.DateUtils2;

public class SyncTimeCmd extends SharkeyCmd<SetTimeResult> {

	private static final Logger log = LoggerFactory.getLogger(SyncTimeCmd.class
			.getSimpleName());

	private byte[] buildTimeData() {

		//夏令时
		int summerTime = 0;
		int yearWeek = 0;
		String timeZoneStr = null;
		String h = null;
		String m = null;
		
		TimeZone timeZone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		locale.getDisplayLanguage();
		boolean daylight = timeZone.inDaylightTime(new Date());
		Calendar calendar = Calendar.getInstance();
		// ZONE_OFFSET excludes daylight saving, so zone is raised by one when daylight time
		// applies now. Integer division truncates toward zero: +5:30 gives zone 5 and minute 30,
		// and -3:30 gives zone -3 and minute -30, which is made positive below.
		int offset = calendar.get(Calendar.ZONE_OFFSET);
		//时区
		int zone = offset / 3600 / 1000;
		//分钟/60
		int minute = (offset - zone * 3600 * 1000) / 60 / 1000;
		if (daylight) {
			log.debug("时区是夏令时");
			summerTime = 1;
			zone = zone + summerTime;
		}
		
		if (minute < 0) {
			minute = -minute;
		}
		
		boolean isPositive = true;
		if (zone < 0) {
			zone = -zone;
			isPositive = false;
		}
		timeZoneStr = Integer.toHexString(zone);
		timeZoneStr = timeZoneStr.length() < 2 ? "0" + timeZoneStr : timeZoneStr;
		h = (isPositive ? 1 : 0) + timeZoneStr;

		m = Integer.toHexString(minute);
		m = m.length() < 2 ? "0" + m : m;

		// 把系统当前时间的转换为"yyyyMMddHHmmss"

		Date now = new java.util.Date();
		String time = DateUtils2.format(now,"yyyyMMddHHmmss");

		Calendar cal = new GregorianCalendar();
		cal.setTime(now);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting one and mapping Sunday's 0 to
		// 7 numbers Monday 1 through Sunday 7.
		yearWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (yearWeek == 0) {
			yearWeek = 7;
		}

		// yyyy MM dd HH mm ss
		int yyyy = Integer.parseInt(time.substring(0, 4));
		int MM = Integer.parseInt(time.substring(4, 6));
		int dd = Integer.parseInt(time.substring(6, 8));
		int HH = Integer.parseInt(time.substring(8, 10));
		int mm = Integer.parseInt(time.substring(10, 12));
		int ss = Integer.parseInt(time.substring(12, 14));

		byte[] dataArray = ByteUtils2.intToBytes(yyyy);
		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.intToByte(MM));
		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.intToByte(dd));
		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.intToByte(HH));
		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.intToByte(mm));
		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.intToByte(ss));

		// For +5:30 on a Wednesday, yearWeek is 3, h is "105" (sign digit 1 for east, 0 for west,
		// then two hex hour digits) and m is "1e", giving "0301051e00".
		String s = "0" + yearWeek + "0" + h + m + "00";

		dataArray = ArrayUtils.addAll(dataArray, ByteUtils2.hexToBytes(s));

		return dataArray;
	}

	@Override
	public byte getCmdType() {
		return 6;
	}

	@Override
	protected Class<SetTimeResult> getRespClass() {
		return SetTimeResult.class;
	}

	@Override
	public byte[] getRequestData() {
		return buildTimeData();
	}

}
