package com.solmeza.multi.mode;

import android.content.Context;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Removes today's health data of the bound band: steps, sleep, heart rate, blood pressure and
 * activities, summaries and items.
 */
public class HealthModel {

    public static void deleteTodayData(Context context) {
        ProtocolUtils utils = ProtocolUtils.getInstance();
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        utils.deleteHealthSportByDate(year, month, day);
        utils.deleteHealthSportItemByDate(year, month, day);
        utils.deleteHealthSleepByDate(year, month, day);
        utils.deleteHealthSleepItemByDate(year, month, day);
        utils.deleteHeartRateByDate(year, month, day);
        utils.deleteHeartRateItemByDate(year, month, day);
        utils.deleteActivityDataByDay(year, month, day);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        Date today = calendar.getTime();
        utils.deleteHealthBloodPressedByDate(today);
        utils.deleteHealthBloodPressedItemByDate(today, false);
    }
}
