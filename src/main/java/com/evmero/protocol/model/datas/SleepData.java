package com.evmero.protocol.model.datas;

import java.util.Calendar;
import java.util.Locale;

/**
 * 一段睡眠：时长单位为分钟，sleepLine 是睡眠曲线（每位一个时段）
 */
public class SleepData {
    private String date;
    private int order;
    private int sleepQulity;
    private int wakeCount;
    private int deepSleepTime;
    private int lowSleepTime;
    private int allSleepTime;
    private String sleepLine;
    private TimeData sleepDown;
    private TimeData sleepUp;

    public SleepData() {
    }

    public SleepData(int order, int sleepQulity, int wakeCount, int deepSleepTime, int lowSleepTime, int allSleepTime,
                     String sleepLine, TimeData sleepDown, TimeData sleepUp) {
        this.date = getSleepDate(sleepDown);
        this.order = order;
        this.sleepQulity = sleepQulity;
        this.wakeCount = wakeCount;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = allSleepTime;
        this.sleepLine = sleepLine;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
    }

    /**
     * 睡眠归属的日期：中午 12 点以后入睡的，算作第二天的睡眠
     */
    public static String getSleepDate(TimeData sleepDown) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sleepDown.getUtilDate());
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getDate() {
        return date;
    }

    public int getSleepQulity() {
        return sleepQulity;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    @Override
    public String toString() {
        return "SleepData{date=" + date + ", order=" + order + ", sleepQulity=" + sleepQulity + ", wakeCount=" + wakeCount
                + ", deepSleepTime=" + deepSleepTime + ", lowSleepTime=" + lowSleepTime + ", allSleepTime=" + allSleepTime
                + ", sleepDown=" + sleepDown + ", sleepUp=" + sleepUp + ", sleepLine=" + sleepLine + "}";
    }
}
