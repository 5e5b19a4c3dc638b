/*
 * Schedules and cancels the app's clock alarms through the system AlarmManager. Each alarm is a
 * broadcast to LoongggAlarmReceiver that carries the id, message, repeat interval and
 * sound/vibration mode as extras. setAlarm builds that broadcast and picks the first trigger time
 * with calMethod. For a repeating alarm, the receiver hands its own intent back to setAlarmTime to
 * schedule the next firing. The id is also the PendingIntent request code, so setting the same id
 * again replaces the earlier alarm, and cancelAlarm needs that id with ALARM_ACTION to find it.
 */
package io.cordova.hellocordova.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmManagerUtil {

    /**
     * 添加闹钟的action
     */
    public final static String ALARM_ACTION = "com.loonggg.alarm.clock";

    /**
     * @param context    上下文
     * @param atTime     在什么时候添加闹钟  毫秒
     * @param enabledIntent 要传递的一些参数
     */
    public static void setAlarmTime(Context context, long atTime, Intent enabledIntent) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The request code comes from the intent's "id" extra, so a repeat reuses the alarm's own
        // slot; FLAG_CANCEL_CURRENT drops any pending broadcast with that code before a new one is
        // made.
        PendingIntent sender = PendingIntent.getBroadcast(context, enabledIntent.getIntExtra("id", 0), enabledIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The interval goes in as the setWindow length, so delivery may land anywhere from atTime
        // up to one interval later; a weekly 604,800,000 ms still fits in an int.
        int deltaTime = (int) enabledIntent.getLongExtra("intervalMillis", 0);

        // Below KitKat this method schedules nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, atTime, deltaTime, sender);
        }
    }

    /**
     * 取消闹钟
     * 闹钟的id是唯一的，所以需要知道闹钟的id，才能将闹钟取消
     * @param context 上下文
     * @param action  需要取消的闹钟的action
     * @param id      需要取消的id
     */
    public static void cancelAlarm(Context context, String action, int id) {
        // Matching a PendingIntent compares action, target class and request code but not extras,
        // so this bare intent finds the alarm that setAlarm made.
        Intent _intent = new Intent(action).setClass(context, LoongggAlarmReceiver.class);
        PendingIntent _pendingIntent = PendingIntent.getBroadcast(context,
                id, _intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager _alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        _alarmManager.cancel(_pendingIntent);
    }

    /**
     * @param context  上下文
     * @param type     闹钟类型  类型有三种  0, 只响应一次；1,每天都响应；2,每周这个时候响应
     * @param hour     要设置的小时
     * @param minute   要设置的分钟
     * @param id       当前要设置闹钟的 id
     * @param dayOfWeek 星期几，0 表示每天
     * @param msg      闹钟传递的msg信息
     * @param soundOrVibrator 控制系统是震动还是响铃
     */
    public static void setAlarm(Context context, int type, int hour, int minute
            , int id, int dayOfWeek, String msg, int soundOrVibrator) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // Sets today's date at hour:minute with seconds fixed at 10, while the milliseconds keep
        // their current value; calMethod later moves this forward if the time has passed or falls
        // on another weekday.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, minute, 10);

        long intervalMillis = 0;
        // Type 0 gets no interval (one-shot), 1 gets 86,400,000 ms (a day) and 2 gets 604,800,000
        // ms (a week); any other type also stays at 0.
        if (type == 0) {
            intervalMillis = 0;
        } else if (type == 1) {
            intervalMillis = 24 * 3600 * 1000;
        } else if (type == 2) {
            intervalMillis = 7 * 24 * 3600 * 1000;
        }

        Intent intent = new Intent();
        intent.setClass(context, LoongggAlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("msg", msg);
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, calMethod(dayOfWeek, calendar.getTimeInMillis())
                    , intervalMillis, sender);
        } else {
            // Before KitKat, a one-shot alarm uses today's time as set, without calMethod's
            // adjustment.
            if (type == 0) {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, calMethod(dayOfWeek, calendar.getTimeInMillis())
                        , intervalMillis, sender);
            }
        }

    }


    /**
     * 计算这个闹钟下一次响应的时间
     *
     * @param dayOfWeek   1-7  0 表示，每天都要响应
     * @param atTimeInMillis
     *         闹钟的时间（单位：毫秒）
     */
    private static long calMethod(int dayOfWeek, long atTimeInMillis) {
        long time = 0;
        // A dayOfWeek of 0 means every day: keep today's time if it is still ahead, otherwise use
        // the same time tomorrow.
        if (dayOfWeek == 0) {
            if (atTimeInMillis > System.currentTimeMillis()) {
                time = atTimeInMillis;
            } else {
                time = atTimeInMillis + AlarmManager.INTERVAL_DAY;
            }
        } else {
            Calendar c = Calendar.getInstance();
            // 获取今天周几
            int weekDay = c.get(Calendar.DAY_OF_WEEK);
            // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7, the numbering that
            // dayOfWeek uses.
            if (1 == weekDay) {
                weekDay = 7;
            } else if (2 == weekDay) {
                weekDay = 1;
            } else if (3 == weekDay) {
                weekDay = 2;
            } else if (4 == weekDay) {
                weekDay = 3;
            } else if (5 == weekDay) {
                weekDay = 4;
            } else if (6 == weekDay) {

                weekDay = 5;
            } else if (7 == weekDay) {
                weekDay = 6;
            }

            if (weekDay == dayOfWeek) {
                // On the same weekday the alarm fires today if the time is still ahead, else one
                // week later.
                if (atTimeInMillis > System.currentTimeMillis()) {
                    time = atTimeInMillis;
                } else {
                    time = atTimeInMillis + AlarmManager.INTERVAL_DAY * 7;
                }
            } else {
                int day = 0;
                // Counts the days to go forward, wrapping past Sunday: with today Wednesday (3)
                // and target Monday (1) it gives 7 + (1 − 3) = 5 days; target Friday (5) gives 2.
                if (dayOfWeek > weekDay) {
                    day = dayOfWeek - weekDay;
                } else if (dayOfWeek < weekDay) {
                    day = dayOfWeek - weekDay;
                    day = 7 + day;
                } else if (dayOfWeek == weekDay) {
                    return 0;
                }
                time = atTimeInMillis + (day * AlarmManager.INTERVAL_DAY);
            }

        }
        return time;
    }
}
