package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.TimeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class DateUtil {

    public static String getToday() {
        return getoffetday(0);
    }

    public static String getYesterday() {
        return getoffetday(-1);
    }

    public static String getBeforeYesterday() {
        return getoffetday(-2);
    }

    /**
     * 今天加上 offset 天，-1 为昨天
     */
    public static String getoffetday(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * "2018-01-02" 转为 TimeData(2018, 1, 2)
     */
    public static TimeData getDateBean(String date) {
        String[] parts = date.split("-");
        TimeData timeData = new TimeData();
        timeData.setYear(Integer.parseInt(parts[0]));
        timeData.setMonth(Integer.parseInt(parts[1]));
        timeData.setDay(Integer.parseInt(parts[2]));
        return timeData;
    }

    /**
     * 日期时间 yyyy-MM-dd HH:mm 是否合法（月、日、时、分在范围内）
     */
    public static boolean isDateVailt(String dateAndClock) {
        return isVailt(dateAndClock, "yyyy-MM-dd HH:mm");
    }

    public static boolean isDateVailt(TimeData timeData) {
        return timeData != null && isVailt(timeData.getDateForDb(), "yyyy-MM-dd");
    }

    /**
     * 运动模式的时间精确到秒：yyyy-MM-dd HH:mm:ss
     */
    public static boolean isDateVailtSportModel(String dateAndClockSecond) {
        return isVailt(dateAndClockSecond, "yyyy-MM-dd HH:mm:ss");
    }

    private static boolean isVailt(String date, String pattern) {
        if (date == null || date.length() != pattern.length()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
