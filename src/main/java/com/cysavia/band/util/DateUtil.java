/*
 * Converts times between strings, Calendar, Date, epoch seconds held in a double, and 7-entry byte
 * arrays. Parsing goes through shared static SimpleDateFormat fields, a formatter built per call,
 * or stringToDate; a ParseException is printed and replaced by a fallback (current time, null or
 * 0) rather than thrown. Seconds become milliseconds by multiplying by 1000 and truncating to
 * long. getMyByteCrtTime writes the same 7-entry layout that getMyTime reads back.
 */
package com.cysavia.band.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化类
 * 
 */
public class DateUtil {

	/**
	 * Pads to at least two digits: 3 becomes "03", 12 stays "12".
	 */
	public static final DecimalFormat DF = new DecimalFormat("00");

	/**
	 * Index 0 is Monday and index 6 Sunday, whereas Calendar.DAY_OF_WEEK runs from Sunday = 1 to
	 * Saturday = 7, so a value from that field must be shifted before it is used as an index.
	 */
	public static final String[] weekdayDesc = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日", };
	public static final String[] weekdayDescInFlok = { "周一", "周二", "周三", "周四", "周五", "周六", "周日", };

	/**
	 * Shared formatters for the fixed patterns; each takes the default locale and time zone when
	 * the class loads.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat SDF_YM = new SimpleDateFormat("yyyy年MM月");
	private static final SimpleDateFormat SDF_YMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat SDF_YMD_HM2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private static final SimpleDateFormat SDF_YMD = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat SDF_CY_YMD = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat SDF_YMD_CH = new SimpleDateFormat("yyyy年MM月dd日");
	private static final SimpleDateFormat SDF_MD_CH = new SimpleDateFormat("MM月dd日");

	/**
	 * Calendar.MONTH is 0-based, hence the + 1; MONTH 2 and DAY_OF_MONTH 5 give the suffix
	 * ".03.05".
	 */
	public static String getCalendarStr(Calendar c) {
		return new StringBuilder().append(c.get(Calendar.YEAR)).append(".").append(DF.format(c.get(Calendar.MONTH) + 1))
				.append(".").append(DF.format(c.get(Calendar.DAY_OF_MONTH))).toString();
	}

	/**
	 * The month is not padded, so MONTH 2 yields "3月".
	 */
	public static String getYearMonthStr(Calendar c) {
		return new StringBuilder().append(c.get(Calendar.YEAR)).append("年").append(c.get(Calendar.MONTH) + 1)
				.append("月").toString();
	}

	/**
	 * Neither part is padded: MONTH 2 and day 5 give "3.5".
	 */
	public static String getMonthDayStr(Calendar c) {
		return new StringBuilder().append(c.get(Calendar.MONTH) + 1).append(".").append(c.get(Calendar.DAY_OF_MONTH))
				.toString();
	}

	/**
	 * 字符日期==》CALENDAR
	 * 
	 * @param text
	 * @return
	 */
	public static Calendar toCalendar(String text) {
		// On a ParseException the calendar keeps the current time from getInstance, so a caller
		// cannot tell a failed parse from the current moment.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(SDF.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static Calendar toCalendarYM(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(SDF_YM.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static Calendar toCalendarYMD_HM(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(SDF_YMD_HM.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
	
	/**
	 * The formatter is built from parseType on each call; a malformed pattern makes the
	 * SimpleDateFormat constructor throw IllegalArgumentException, which is not caught.
	 */
	public static Calendar toCalendarAll(String text, String parseType) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sd = new SimpleDateFormat(parseType);
		try {
			calendar.setTime(sd.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static Calendar toCalendarYMD(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(SDF_YMD.parse(text));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * 字符日期==》DATE
	 * 
	 * @param text
	 * @return
	 */
	public static Date toDate(String text) {
		// Unlike toCalendar, a failed parse yields null rather than the current time.
		try {
			return SDF.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * CALENDAR==》yyyy-MM-dd HH:mm:ss
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateYyyyMmDdHhMmSs(Calendar c) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sd.format(c.getTime());
	}
	
	

	/**
	 * CALENDAR==》yyyymmdd
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateYyyyMmDd(Calendar c) {
		// Gives eight digits with month and day zero-padded, no separators.
		return SDF_CY_YMD.format(c.getTime());
	}
	

	/**
	 * CALENDAR==》yyyy.MM.dd HH:mm
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateMmDdHhMmSs2(Calendar c) {
		return SDF_YMD_HM2.format(c.getTime());
	}


	/**
	 * CALENDAR==》yyyy年MM月dd日
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateYyyyMmDd_ch(Calendar c) {
		return SDF_YMD_CH.format(c.getTime());
	}

	

	/**
	 * CALENDAR==》指定格式
	 * 
	 * @param c
	 * @param parseType
	 * @return
	 */
	public static String getDateFormateAll(Calendar c, String parseType) {
		return new SimpleDateFormat(parseType).format(c.getTime());
	}

	/**
	 * CALENDAR==》yyyy-MM-dd HH:mm:ss SSS
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateYyyyMmDdHhMmSsSSS(Calendar c) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		return sd.format(c.getTime());
	}

	/**
	 * CALENDAR==》yyyy-MM-dd HH:mm
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormateYyyyMmDdHhMm(Calendar c) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sd.format(c.getTime());
	}

	/**
	 * CALENDAR==》YYYY-MM-DD
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormatYyyyMmDd(Calendar c) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		return sd.format(c.getTime());
	}

	/**
	 * CALENDAR==》HH:mm:ss
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateFormatHhMmSs(Calendar c) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		return sd.format(c.getTime());
	}

	/**
	 * DATE==》HH:mm:ss
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateFormatHhMmSs(Date date) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
		return sd.format(date);
	}
	
	
	/**
	 * yyyy-MM-dd HH:mm --> double (second)
	 * 
	 */
	public static double timeStr2D(String timestr) {
		// Epoch seconds; the pattern has minute precision, so a parsed result is always a whole
		// multiple of 60. An unparseable string returns 0, the same value as the epoch itself.
		double ret = 0;
		// 日期格式
		String pattern = "yyyy-MM-dd HH:mm";
		// 字符串转时间
		Date dt = null;
		dt = stringToDate(timestr, pattern);
		if (dt != null) {
			ret = dt.getTime() / 1000.0;
		}
		return ret;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss --> double (second)
	 * 
	 */
	public static double timeStr2D2(String timestr) {
		double ret = 0;
		// 日期格式
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// 字符串转时间
		Date dt = null;
		dt = stringToDate(timestr, pattern);
		if (dt != null) {
			ret = dt.getTime() / 1000.0;
		}
		return ret;
	}

	/**
	 * current time --> double (second)
	 * 
	 */
	public static double currentTime2D() {
		// current date
		Date dt = null;
		dt = new Date();

		return dt.getTime() / 1000.0;
	}
	
	/**
	 * 字节转日期类型
	 * 
	 * @param bytes1
	 * @param bytes2
	 * @return
	 */
	public static String getMyTimeNew(byte[] bytes1, byte[] bytes2) {
		// bytes1 needs at least 4 entries and bytes2 at least 3. Each entry is written as a signed
		// decimal with no padding, and the first two entries of bytes1 are written back to back
		// before the first dash.
		StringBuffer result = new StringBuffer();
		result.append(Short.valueOf(bytes1[0])).append(Short.valueOf(bytes1[1])).append("-")
				.append(Short.valueOf(bytes1[2])).append("-").append(Short.valueOf(bytes1[3])).append(" ")
				.append(Short.valueOf(bytes2[0])).append(":").append(Short.valueOf(bytes2[1])).append(":")
				.append(Short.valueOf(bytes2[2]));
		return result.toString();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss -> long
	 * 
	 */
	public static long timeStr2L(String timestr) {
		// Returns milliseconds, not seconds like the double variants, and 0 when parsing fails.
		long ret = 0;
		// 日期格式
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// 字符串转时间
		Date dt = null;
		dt = stringToDate(timestr, pattern);
		if (dt != null) {
			ret = dt.getTime();
		}
		return ret;
	}

	/**
	 * String time + seconds --> double(second)
	 * 
	 */
	public static double timeStrAddSec(String timestr, int second) {
		double ret = 0;
		// 日期格式
		String pattern = "yyyy-MM-dd HH:mm:ss";
		// 字符串转时间
		Date dt = null;
		dt = stringToDate(timestr, pattern);
		// stringToDate returns null for an unparseable string, and 0 is then returned.
		if (dt == null) {
			return ret;
		}
		Calendar ca = Calendar.getInstance();
		// date time
		ca.setTime(dt);
		ca.add(Calendar.SECOND, second);
		ret = ca.getTimeInMillis() / 1000.0;
		return ret;
	}

	/**
	 * given time double(second) shifted by n months => double(second)
	 * 
	 */
	public static double getMonthAgoTime(int n, double timesec) throws ParseException {
		// A negative n moves back. Calendar clamps the day to the target month's length, so adding
		// one month to day 31 lands on that month's last day. The cast drops any fraction below
		// one millisecond.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis((long) (timesec * 1000));
		// n month interval
		cal.add(Calendar.MONTH, n);
		return cal.getTimeInMillis() / 1000.0;
	}

	/**
	 * given time double(second) shifted by d days => double(second)
	 * 
	 */
	public static double getDaysAgoTime(int d, double timesec) throws ParseException {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis((long) (timesec * 1000));
		// DATE moves across month and year boundaries and keeps the wall-clock time, so across a
		// daylight-saving change the result can differ from timesec + d * 86400.
		ca.add(Calendar.DATE, d);
		return ca.getTimeInMillis() / 1000.0;
	}

	/**
	 * convert time format, double(second) => yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String timeDouble2Str(double timesec) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis((long) (timesec * 1000));
		@SuppressWarnings("unused")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting is done by getDateFormateYyyyMmDdHhMmSs with the calendar built above.
		return getDateFormateYyyyMmDdHhMmSs(ca);
	}

	/**
	 * convert time format, double(second) => yyyy年MM月dd日 HH:mm
	 * 
	 */
	public static String timeDouble2ChineseStr(double timesec) {
		Calendar ca = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Long totalMilliSeconds = (long) (timesec * 1000);
		// DateFormat.format(Object) takes a Number as epoch milliseconds, so the Long is formatted
		// directly.
		return formatter.format(totalMilliSeconds);
	}

	/**
	 * convert time format, double(second) => given pattern
	 * 
	 */
	public static String timeDouble2StrAll(double timesec, String parseType) {
		
		Double pTime = Double.valueOf(timesec * 1000);
		// longValue truncates toward zero: 1.9999 seconds gives 1999 milliseconds.
		Long tim= pTime.longValue();
		SimpleDateFormat formatter = new SimpleDateFormat(parseType);
		return formatter.format(tim);
	}

	/**
	 * convert time format, double(second) => HH:mm:ss
	 * 
	 */
	public static String timeDouble2HMSStr(double timesec) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis((long) (timesec * 1000));
		return getDateFormatHhMmSs(ca);
	}

	/**
	 * 按指定格式将字符串转为DATE，解析失败返回null
	 *
	 */
	public static Date stringToDate(String timestr, String pattern) {
		// Shared by timeStr2D, timeStr2D2, timeStr2L and timeStrAddSec, which all turn its null
		// into a 0 result.
		Date dt = null;

		// 格式化字符串
		// user defined pattern
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// 字符串转时间类型
		try {
			dt = sdf.parse(timestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt;
	}

	/**
	 * 字节转日期类型
	 * 
	 * @param date
	 * @return
	 */
	public static String getMyTime(byte[] date) {
		StringBuffer result = new StringBuffer();
		// The layout is century, year, month, day, hour, minute, second; the year within the
		// century keeps two digits. The array must have at least 7 entries.
		result.append(Short.valueOf(date[0])).append(DF.format(date[1])).append("-").append(Short.valueOf(date[2]))
				.append("-").append(Short.valueOf(date[3])).append(" ").append(Short.valueOf(date[4])).append(":")
				.append(Short.valueOf(date[5])).append(":").append(Short.valueOf(date[6]));
		return result.toString();
	}

	/**
	 * 获得当前时间Byte[]
	 */
	public static byte[] getMyByteCrtTime() {
		// Same layout getMyTime reads: a year of 1999 is stored as 19 and 99, and the month gets +
		// 1 because Calendar.MONTH is 0-based.
		byte[] crtTime = new byte[7];

		Calendar ca = Calendar.getInstance();
		crtTime[0] = (byte) (ca.get(Calendar.YEAR) / 100);
		crtTime[1] = (byte) (ca.get(Calendar.YEAR) % 100);
		crtTime[2] = (byte) (ca.get(Calendar.MONTH) + 1);
		crtTime[3] = (byte) ca.get(Calendar.DAY_OF_MONTH);
		crtTime[4] = (byte) (ca.get(Calendar.HOUR_OF_DAY) % 100);
		crtTime[5] = (byte) (ca.get(Calendar.MINUTE) % 100);
		crtTime[6] = (byte) (ca.get(Calendar.SECOND) % 100);

		return crtTime;
	}
	
	/**
	 * 7:00 --22:00日间
	 * 
	 * 其它的夜间
	 * 
	 * @param time  seconds
	 * @return
	 */
	public static int isDayTime(double time){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis((long) (time * 1000));
		int timeOfDay = ca.get(Calendar.HOUR_OF_DAY);
		// Returns 1 for night and 0 for day: hour 6 gives 1, hours 7 and 21 give 0, hour 22 gives
		// 1.
		if (timeOfDay < 7 ||  timeOfDay >= 22 ) {
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * 秒数转化为**:**:** 
	 * 
	 * @param sec
	 * @return
	 */
	public static String getTimeHhMmSs(int sec) {
		// 3725 seconds gives h = 1, m = 125 / 60 = 2, s = 5, so "01:02:05". Hours do not wrap at
		// 24, so 90000 gives "25:00:00".
		int h = sec / 3600;
		int m = sec % 3600 / 60;
		int s = sec % 60;
		return String.format("%02d:%02d:%02d", h, m, s);
	}
	public static String getTimeHhMm(Calendar c) {
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
		return sd.format(c.getTime()).toString();
	}
	

	/**
	 * 偏移Calendar---> MM月dd日
	 * 
	 * @param c
	 * @param addDay
	 * @return
	 */
	public static String addDateFormateMmDd_ch(Calendar c, int addDay) {
		// Changes the caller's Calendar, which keeps the offset after the call; the day rolls into
		// the next or previous month as needed.
		c.add(Calendar.DAY_OF_MONTH, addDay);
		return SDF_MD_CH.format(c.getTime());
	}
	

	/**
	 * CALENDAR==》yyyy.MM.dd
	 * 
	 * @return
	 */
	public static String timeSec2ChineseStr(Calendar date){
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
		return sd.format(date.getTime()).toString();
	}

	public static int getCurrentYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	/**
	 * 3月 == 3
	 * 
	 * @return
	 */
	public static int getCurrentMonth() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so March, stored as 2, is returned as 3.
		return c.get(Calendar.MONTH) + 1;
	}

	public static Calendar getYMStrToCalendar(String dateStr) {
		// Starts as the current time, so a failed parse returns a calendar set to now.
		Date date = new Date();
		try {
			date = SDF_YM.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		return instance;
	}

	/**
	 * 将double秒数时间 转化为格式化时间格式
	 * 
	 * @param time
	 * @return
	 */
	public static String doubleChangeTime(Double time) {
		// time is unboxed here, so a null argument throws NullPointerException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date((long) (time * 1000))).toString();
	}
}
