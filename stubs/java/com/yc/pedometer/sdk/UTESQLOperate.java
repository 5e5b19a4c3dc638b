// Stand-in for the UTE band SDK (no served package): the SDK's store of synced data, by day
// ("yyyyMMdd"), kept in memory.
package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

import java.util.HashMap;
import java.util.Map;

public class UTESQLOperate {
    private static UTESQLOperate instance;
    private final Map<String, StepInfo> steps = new HashMap<>();
    private final Map<String, SleepTimeInfo> sleeps = new HashMap<>();
    private final Map<String, RateOneDayInfo> rates = new HashMap<>();

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate();
        }
        return instance;
    }

    public synchronized SleepTimeInfo querySleepInfo(String calendar) {
        return sleeps.get(calendar);
    }

    public synchronized StepInfo queryStepInfo(String calendar) {
        return steps.get(calendar);
    }

    public synchronized RateOneDayInfo queryRateOneDayMainInfo(String calendar) {
        return rates.get(calendar);
    }

    synchronized void putStep(StepInfo info) {
        steps.put(info.getDate(), info);
    }

    synchronized void putSleep(SleepTimeInfo info) {
        sleeps.put(info.getCalendar(), info);
    }

    synchronized void putRate(RateOneDayInfo info) {
        rates.put(info.getCalendar(), info);
    }

    /** Keeps the last day's totals: they are stored by day already. */
    public boolean insertLastDayStepSQL(String calendar) {
        return queryStepInfo(calendar) != null;
    }

    public synchronized boolean isDeleteAllSQLTable() {
        steps.clear();
        sleeps.clear();
        rates.clear();
        return true;
    }

    /** Drops nothing: the store keeps no per-hour refresh table. */
    public boolean isDeleteRefreshTable() {
        return true;
    }

    public void updateStepSQL() {
    }

    public void updateRateSQL() {
    }
}
