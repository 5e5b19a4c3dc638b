package com.dortano.command;

import java.util.Calendar;

/**
 * true metrix 血糖仪的请求: A5, 请求码, 数据. 请求码 1 第一条记录, 2 最后一条, 3 全部, 4 校准时间 (年减 2000, 月, 日, 时, 分, 秒), 5 电量.
 * 血糖仪的回复见 TrueMetrixReceiver.
 */
public class RecordRequests {
    static final byte HEAD = (byte) 0xA5;
    static final byte FIRST = 1;
    static final byte LAST = 2;
    static final byte ALL = 3;
    static final byte DATE = 4;
    static final byte BATTERY = 5;

    public static void requestFirst() {
        DeviceCommands.write(new byte[]{HEAD, FIRST});
    }

    public static void requestLast() {
        DeviceCommands.write(new byte[]{HEAD, LAST});
    }

    public static void requestAll() {
        DeviceCommands.write(new byte[]{HEAD, ALL});
    }

    public static void requestDate() {
        Calendar c = Calendar.getInstance();
        DeviceCommands.write(new byte[]{HEAD, DATE, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)});
    }

    public static void requestBattery() {
        DeviceCommands.write(new byte[]{HEAD, BATTERY});
    }
}
