/*
 * Links the audio analysis to the app through broadcasts. startSleep builds a new
 * AudioRecordManager with this object as its callback, starts it and broadcasts the start time.
 * stopSleep has the manager compute its totals, which come back through the callback methods
 * below. Each callback turns one result into an Intent with a fixed action and the values as
 * extras, several with a DecideUtil verdict, and sends it on the stored context.
 * isNotificationEnabled separately reads the app-ops notification mode by reflection.
 */
package com.lanralix.qsleeplib.model;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepDataCallBack;
import com.lanralix.qsleeplib.util.DecideUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * description：监听活动状态
 */

public class SleepModel implements SleepDataCallBack {
    private Context context;
    private AudioRecordManager recordManager;

    /**
     * Both names are looked up on AppOpsManager by reflection: a method taking (int, int, String)
     * and a field holding the op number.
     */
    private final String CHECK_OP_NO_THROW = "checkOpNoThrow";// 操作名称
    private final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public SleepModel(Context context) {
        this.context = context;
    }

    public boolean isNotificationEnabled() {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // Field.get ignores its argument when the field is static.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Notifications count as on only when the returned mode is MODE_ALLOWED; a reflection
            // failure caught below returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startSleep() {
        // A new manager is made on each call, and stopSleep uses the latest one, so stopSleep must
        // follow startSleep.
        recordManager = new AudioRecordManager(context, this);
        recordManager.startAudio();
        Intent startSleepTime = new Intent("com.lanralix.action.startSleepTime");
        // The value is wall-clock milliseconds since the epoch.
        startSleepTime.putExtra("startSleepTime", getCurrentTime());
        int age = LanraLix.SleepTool().getUserAge();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The age comes from the LanraLix singleton, so it has to be set before this call to take
        // effect.
        startSleepTime.putExtra("startSleepTime_decide", DecideUtil.decideStartSleepTime(age, hour));
        context.sendBroadcast(startSleepTime);
    }


    public void stopSleep() {
        // Stop() calls back either sleepTimeShort alone, or sleepDuration, stopTime, asleepTime,
        // wakeData, deepData, shallowData, gradeData, moveData and complete, and the broadcasts
        // are sent in that order.
        recordManager.Stop();
    }


    public long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }


    @Override
    public void stopTime() {
        Intent stopTime = new Intent("com.lanralix.action.stopSleepTime");
        // The stop time is taken when Stop() reports, not when recording began to end.
        stopTime.putExtra("stopSleepTime", getCurrentTime());
        context.sendBroadcast(stopTime);
    }

    @Override
    public void sleepDuration(int sleepDuration) {
        Intent intent = new Intent("com.lanralix.action.sleepDuration");
        // The value is in seconds and is at least the LanraLix baseSecond, because shorter totals
        // go to sleepTimeShort instead.
        intent.putExtra("sleepDuration", sleepDuration);
        int age = LanraLix.SleepTool().getUserAge();
        intent.putExtra("sleepDuration_decide", DecideUtil.decideSleepDuration(age, sleepDuration));
        context.sendBroadcast(intent);
    }

    @Override
    public void sleepTimeShort() {
        Intent intent = new Intent("com.lanralix.action.sleepTimeWarn");
        // This carries no extras, and no other result broadcasts follow it for that run.
        context.sendBroadcast(intent);
    }


    @Override
    public void asleepTime(int asleepTime) {
        Intent intent = new Intent("com.lanralix.action.startSleepDuration");
        // The value is the number of judgements up to the sixth deep one, or 0 if deep was reached
        // fewer than six times.
        intent.putExtra("startSleepDuration", asleepTime);
        intent.putExtra("startSleepDuration_decide", DecideUtil.decideStartSleepDuration(asleepTime));
        context.sendBroadcast(intent);
    }

    @Override
    public void wakeData(int sumWakeDream, int scaleWakeDream) {
        Intent intent = new Intent("com.lanralix.action.wakeDream");
        intent.putExtra("wakeDream", sumWakeDream);
        intent.putExtra("wakeScale", scaleWakeDream);
        intent.putExtra("wakeDream_decide", DecideUtil.decideWakeDream(scaleWakeDream));
        context.sendBroadcast(intent);
    }

    @Override
    public void deepData(int sumDeepSleep, int scaleDeepSleep) {
        Intent intent = new Intent("com.lanralix.action.deepSleep");
        intent.putExtra("deepSleep", sumDeepSleep);
        intent.putExtra("deepScale", scaleDeepSleep);
        intent.putExtra("deepSleep_decide", DecideUtil.decideDeepSleep(scaleDeepSleep));
        context.sendBroadcast(intent);
    }

    @Override
    public void shallowData(int sumLightSleep, int scaleLightSleep) {
        Intent intent = new Intent("com.lanralix.action.lightSleep");
        intent.putExtra("lightSleep", sumLightSleep);
        // The light share is 100 minus the wake and deep shares, so the three percentages add up
        // to 100.
        intent.putExtra("lightScale", scaleLightSleep);
        intent.putExtra("lightSleep_decide", DecideUtil.decideLightSleep(scaleLightSleep));
        context.sendBroadcast(intent);
    }

    @Override
    public void gradeData(int quality) {
        Intent intent = new Intent("com.lanralix.action.sleepGrade");
        // No verdict is attached; the grade comes from calculateQuality, for example 86.
        intent.putExtra("sleepGrade", quality);
        context.sendBroadcast(intent);
    }

    @Override
    public void moveData(int move) {
        Intent intent = new Intent("com.lanralix.action.bodyMovement");
        intent.putExtra("bodyMovement", move);
        // The count stays 0 when the LanraLix move switch is off.
        intent.putExtra("bodyMovement_decide", DecideUtil.decideBodyMovement(move));
        context.sendBroadcast(intent);
    }

    @Override
    public void complete() {
        // This is sent last in a full report, after every other result broadcast.
        context.sendBroadcast(new Intent("com.lanralix.action.complete"));
    }
}
