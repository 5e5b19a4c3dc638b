package com.solmeza.multi.nativeprotocol;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.TimeUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProtocolUtils {

    private Context context;

    private static ProtocolUtils instance = null;

    private static String CHAR_ENCODE = "UTF-8";

    private UnitPresenter unitPresenter;

    public void setDefaultUnit() {
        showMessage("设置默认单位");
        unitPresenter.setDefaultUnit();
    }

    public boolean is24HourFormat() {
        showMessage("是否是24小时格式");
        return DateFormat.is24HourFormat(context);
    }

    public int setUint(int uintValue) {
        showMessage("设置单位");
        return unitPresenter.setUint(uintValue);
    }

    /**
     * The uintValue argument is not used; a new, empty Units is passed with false.
     */
    public void setUnitToDb(int uintValue) {
        showMessage("插入到数据库");
        Units units = new Units();
        unitPresenter.setUnit(units, false);
    }

    public boolean isUintsSaved() {
        showMessage("是否已保存单位数据");
        return DBHelper.getInstance().isUnitsSaved(getBindId());
    }

    public Units getUnits() {
        showMessage("获取单位数据");
        return unitPresenter.getUnits();
    }

    /**
     * Reads the system TIME_12_24 setting directly. Any value other than "24", including an unset
     * one, counts as 12-hour, while is24HourFormat goes through DateFormat.
     */
    public boolean is24() {
        showMessage("是否是24小时制");
        String timeFormat = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        return "24".equals(timeFormat);
    }

    /**
     * Saves the interval to the database under the bound device id before writing it to the
     * device. If the connection check fails, nothing is saved and the result of isAvailable() is
     * returned.
     */
    public int setHeartRateInterval(HeartRateInterval heartRateInterval) {
        if (isConnectSuccess()) {
            showMessage("设置心率区间");
            heartRateInterval.setDId(getBindId());
            DBHelper.getInstance().addHeartRateInterval(heartRateInterval);
            return writeJsonData(heartRateInterval, ProtocolEvt.SET_HEART_RATE_INTERVAL);
        } else {
            showMessage("设置心率区间失败");
            return isAvailable();
        }
    }

    public HeartRateInterval getHeartRateInterval() {
        showMessage("获取心率区间");
        HeartRateInterval heartRateInterval = DBHelper.getInstance().getHeartRateInterval(getBindId());
        if (heartRateInterval != null) {
            return heartRateInterval;
        }
        return new HeartRateInterval(getBindId());
    }

    /**
     * Loads the current mode, which falls back to a new default for the bound device, changes only
     * the mode field and stores the whole object as JSON. It is stored only while connected,
     * before the write to the device.
     */
    public int setHeartRateMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("设置心率模式");
            HeartRateMode heartRateMode = getHeartRateModeNew();
            heartRateMode.setMode(mode);
            BleSharedPreferences.getInstance().setHeartRateMode(GsonUtil.toJson(heartRateMode));
            return writeJsonData(heartRateMode, ProtocolEvt.SET_HEART_RATE_MODE);
        } else {
            showMessage("设置心率模式失败");
            return isAvailable();
        }
    }

    public int setHeartRateMode(HeartRateMode heartRateMode) {
        showMessage("设置心率模式");
        return setHeartRateMode(heartRateMode.getMode());
    }

    public int getHeartRateMode() {
        showMessage("获取心率模式");
        return getHeartRateModeNew().getMode();
    }

    /**
     * Reads from shared preferences, not the database, so isHeartRateModeSaved can disagree with
     * what this returns.
     */
    public HeartRateMode getHeartRateModeNew() {
        showMessage("获取心率模式");
        String hrMode = BleSharedPreferences.getInstance().getHeartRateMode();
        if (TextUtils.isEmpty(hrMode)) {
            return new HeartRateMode(getBindId());
        } else {
            return GsonUtil.analysisJsonToObject(hrMode, HeartRateMode.class);
        }
    }

    public boolean isHeartRateModeSaved() {
        showMessage("是否保存了心率模式");
        return DBHelper.getInstance().isHeartRateModeSaved(getBindId());
    }

    /**
     * Name and number are sent as UTF-8 bytes. Without a connection, nothing is sent and the
     * result of isAvailable() is returned.
     */
    public int setCallEvt(String name, String num) {
        showMessage("设置电话提醒");
        if (isConnectSuccess()) {
            return ProtocolSetCmd.getInstance().ProtocolSetCallEvt(
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(num, CHAR_ENCODE));
        } else {
            return isAvailable();
        }
    }

    public int stopCall() {
        if (isConnectSuccess()) {
            showMessage("停止电话提醒");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_NOTICE_STOP_CALL);
        } else {
            showMessage("停止电话提醒失败");
            return isAvailable();
        }
    }

    /**
     * All three strings are sent as UTF-8 bytes together with the notice type. Without a
     * connection, the result of isAvailable() is returned.
     */
    public int setSmsEvt(int type, String content, String name, String num) {
        showMessage("设置信息提醒");
        if (isConnectSuccess()) {
            return ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(type,
                    ByteDataConvertUtil.StringToByte(content, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(num, CHAR_ENCODE));
        } else {
            return isAvailable();
        }
    }

    public void setWeekStart(int weekValue) {
        BleSharedPreferences.getInstance().setWeekStart(weekValue);
    }

    /**
     * Null summaries are ignored without error.
     */
    public void addHealthSport(HealthSport healthSport) {
        showMessage("添加运动汇总数据");
        if (healthSport != null) {
            DBHelper.getInstance().addHealthSport(healthSport);
        }
    }

    public void deleteHealthSportByDate(int year, int month, int day) {
        showMessage("删除运动数据");
        DBHelper.getInstance().deleteHealthSport(getBindId(), year, month, day);
    }

    @Deprecated
    public void deleteHealthSport(Date curDate) {
        showMessage("根据日期删除运动汇总数据");
        if (curDate != null) {
            DBHelper.getInstance().deleteHealthSport(getBindId(), curDate);
        }
    }

    public void clearHealthSport() {
        showMessage("清除所有的运动汇总数据");
        DBHelper.getInstance().deleteAllHealthSport();
    }

    /**
     * Replaces the day's summary by deleting any row for its year, month and day, then adding the
     * new one. A null argument is ignored.
     */
    public void updateHealthSport(HealthSport healthSport) {
        showMessage("更新运动汇总数据");
        if (healthSport != null) {
            deleteHealthSportByDate(healthSport.getYear(), healthSport.getMonth(), healthSport.getDay());
            addHealthSport(healthSport);
        }
    }

    @Deprecated
    public HealthSport getHealthSport(Date curDate) {
        showMessage("根据日期获取运动汇总数据");
        return DBHelper.getInstance().getHealthSport(getBindId(), curDate);
    }

    public HealthSport getHealthSportByDay(int year, int month, int day) {
        showMessage("获取日运动数据");
        return DBHelper.getInstance().getHealthSportByDay(getBindId(), year, month, day);
    }

    public List<HealthSport> getHealthSportByWeek(int year, int month) {
        showMessage("获取周运动数据");
        return DBHelper.getInstance().getHealthSportByWeek(getBindId(), year, month);
    }

    /**
     * A week of 0 is passed to the two-argument version.
     */
    public List<HealthSport> getHealthSportByWeek(int year) {
        return getHealthSportByWeek(year, 0);
    }

    public List<HealthSport> getHealthSportByMonth(int year, int month) {
        showMessage("获取月运动数据");
        return DBHelper.getInstance().getHealthSportByMonth(getBindId(), year, month);
    }

    public List<HealthSport> getHealthSportByYear(int year) {
        showMessage("获取年运动数据");
        return DBHelper.getInstance().getHealthSportByYear(getBindId(), year);
    }

    public List<HealthSport> getHealthSportByDate(Date startDate, Date endDate) {
        showMessage("根据日期段获取运动汇总数据");
        // Returns null for a null bound or for a start later than the end. Equal start and end are
        // allowed.
        if (startDate != null && endDate != null && startDate.getTime() <= endDate.getTime()) {
            return DBHelper.getInstance().getHealthSportByDate(getBindId(), startDate, endDate);
        }
        return null;
    }

    public List<HealthSport> getAllHealthSport() {
        showMessage("获取所有运动汇总数据");
        return DBHelper.getInstance().getAllHealthSport(getBindId());
    }

    @Deprecated
    public List<HealthSport> getWeekHealthSport(int index) {
        showMessage("获取周运动数据");
        List<HealthSport> list = getInstance().getAllHealthSport();

        // Index selects a week relative to the current one. Constants.getWeeks supplies the first
        // day.
        Calendar calendar = Constants.getWeeks(index);
        DebugLog.d("Date=" + calendar.get(Calendar.DATE));
        ArrayList<Date> dates = (ArrayList<Date>) Constants.printDates(calendar, 6);
        ArrayList<HealthSport> list_week = new ArrayList<HealthSport>();
        boolean isHave = false;
        for (int j = 0; j < dates.size(); j++) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(dates.get(j));
            HealthSport sport = null;
            for (int i = 0; i < list.size(); i++) {
                // Does not stop at the first match, so when several stored records share a date,
                // the last one in the list wins.
                if (list.get(i).year == calendar1.get(Calendar.YEAR) && list.get(i).month == (calendar1.get(Calendar.MONTH) + 1) && list.get(i).day == calendar1.get(Calendar.DAY_OF_MONTH)) {
                    sport = list.get(i);
                }
            }
            if (sport != null) {
                list_week.add(sport);
                isHave = true;
            } else {
                // no stored data for this day: add an all-zero placeholder entry
                list_week.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH)
                        , 0, 0, 0, 0, 0, 0, new Date()));

            }
        }
        // Returns null, not an empty list or a list of zero entries, when none of the days has
        // stored data. Callers must check for null.
        if (isHave) {
            return list_week;
        }
        return null;
    }

    @Deprecated
    public List<HealthSport> getYearHealthSport(int index) {

        showMessage("获取年运动数据");
        List<HealthSport> list = getInstance().getAllHealthSport();
        // Index is a year offset, so 0 is the current year and -1 is the previous year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + index;
        ArrayList<HealthSport> year_Sport = new ArrayList<HealthSport>();
        boolean isHave = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).year == year) {
                year_Sport.add(list.get(i));
                isHave = true;
            }
        }
        // Returns null instead of an empty list when no stored record has the requested year.
        if (isHave) {
            return year_Sport;
        }
        return null;
    }

    @Deprecated
    public List<HealthSport> getMonthHealthSprort(int index) {
        showMessage("获取运动月数据");
        List<HealthSport> list = getInstance().getAllHealthSport();
        ArrayList<HealthSport> list_month = new ArrayList<HealthSport>();

        Calendar calendar = Calendar.getInstance();
        // Index is a month offset from the current month; adding 24 keeps the sum positive for
        // offsets down to -25. Example: in March (3) with index -5, (3 + 1... wait: 3 - 5 + 24) %
        // 12 = 10, so October. A zero result means December.
        int month = (calendar.get(Calendar.MONTH) + 1 + index + 24) % 12;
        if (month == 0)
            month = 12;
        int year = calendar.get(Calendar.YEAR);
        // Counts how many year boundaries lie between the current month and the target month.
        // Example: in March with index -5, (12 - 3 + 5) / 12 = 1, so the year drops by one and
        // October falls in the previous year. A forward offset that crosses into the next year is
        // not counted here.
        int yearDiffer = (12 - (calendar.get(Calendar.MONTH) + 1) + (-index)) / 12;
        year -= yearDiffer;
        int max = Constants.getLastDay(year, month);
        // Calls printDates with max - 1, not max, for a month with max days, matching the 6 used
        // for a seven-day week in getWeekHealthSport.
        ArrayList<Date> dates = (ArrayList<Date>) Constants.printDates(Constants.getMonth(index), max - 1);
        boolean isHave = false;
        for (int j = 0; j < dates.size(); j++) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(dates.get(j));
            HealthSport sport = null;
            for (int i = 0; i < list.size(); i++) {
                // As in the week version, when the same date appears more than once, the last
                // matching record is kept.
                if (list.get(i).year == calendar1.get(Calendar.YEAR) && list.get(i).month == (calendar1.get(Calendar.MONTH) + 1) && list.get(i).day == calendar1.get(Calendar.DAY_OF_MONTH)) {
                    sport = list.get(i);
                }
            }
            if (sport != null) {
                list_month.add(sport);
                isHave = true;
            } else {
                list_month.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH)
                        , 0, 0, 0, 0, 0, 0, new Date()));

            }
        }
        // Returns null when every day of the month has only placeholder entries.
        if (isHave)
            return list_month;
        return null;
    }

    /**
     * Re-saves the record by deleting it and adding it again, not updating it in place. If no
     * summary exists for the date, setIsUpload is called on a null result.
     */
    public void updateSportIsUpload(Date date, boolean isUpload) {
        showMessage("根据日期更新运动汇总数据是否上传服务器");
        HealthSport sport = getInstance().getHealthSport(date);
        sport.setIsUpload(isUpload);
        // The delete must happen before the add, otherwise the old row and the new row for the
        // date would both stay stored.
        deleteHealthSport(date);
        addHealthSport(sport);
    }

    public void addHealthSportItem(HealthSportItem healthSportItem) {
        showMessage("添加运动详情数据");
        DBHelper.getInstance().addHealthSportItem(healthSportItem);
    }

    @Deprecated
    public void deleteHealthSportItem(Date curDate) {
        showMessage("根据日期删除运动数据详情数据");
        DBHelper.getInstance().deleteHealthSportItem(getBindId(), curDate);
    }

    public void deleteHealthSportItemByDate(int year, int month, int day) {
        showMessage("根据年月日删除运动详情数据");
        DBHelper.getInstance().deleteHealthSportItemByDate(getBindId(), year, month, day);
    }

    public void clearHealthSportItem() {
        showMessage("清除所有的运动详情数据");
        DBHelper.getInstance().clearHealthSportItem();
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(Date curDate) {
        showMessage("根据日期获取运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItem(getBindId(), curDate);
    }

    public List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) {
        showMessage("获取日运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByDay(getBindId(), year, month, day);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int year, int week) {
        showMessage("获取周运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByWeek(getBindId(), year, week);
    }

    /**
     * A week of 0 is passed, the same as the sport summary version.
     */
    public List<HealthSportItem> getHealthSportItemByWeek(int year) {
        return getHealthSportItemByWeek(year, 0);
    }

    public List<HealthSportItem> getHealthSportItemByMonth(int year, int month) {
        showMessage("获取月运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByMonth(getBindId(), year, month);
    }

    public List<HealthSportItem> getHealthSportItemByYear(int year) {
        showMessage("获取年运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByYear(getBindId(), year);
    }

    public List<HealthSportItem> getAllHealthSportItem() {
        showMessage("获取所有运动数据详情数据");
        return DBHelper.getInstance().getAllHealthSportItem(getBindId());
    }


    /**
     * Resets the sport, heart rate and blood pressure offset indexes to zero, then saves the
     * current time.
     */
    public void resetOffset() {
        BleSharedPreferences.getInstance().setSportOffsetIndex(0);
        BleSharedPreferences.getInstance().setHeartRateOffsetIndex(0);
        BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(0);//血压
        // Integer.parseInt throws if the formatted time is not a plain integer or exceeds the int
        // range.
        int time = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        BleSharedPreferences.getInstance().setSaveTime(time);
    }

    public void addHealthSleep(healthSleep healthSleep) {
        showMessage("添加睡眠数据");
        DBHelper.getInstance().addHealthSleep(healthSleep);
    }

    @Deprecated
    public void deleteHealthSleep(Date curDate) {
        showMessage("根据日期删除睡眠汇总数据");
        DBHelper.getInstance().deleteHealthSleep(getBindId(), curDate);
    }

    public void deleteHealthSleepByDate(int year, int month, int day) {
        showMessage("删除某一天的睡眠数据");
        DBHelper.getInstance().deleteHealthSleepByDate(getBindId(), year, month, day);
    }

    public void clearHealthSleep() {
        showMessage("清除所有的睡眠汇总数据");
        DBHelper.getInstance().clearHealthSleep();
    }

    /**
     * Same delete-then-add pattern as for sport summaries; it needs a stored sleep record for the
     * date.
     */
    public void updateSleepIsUpload(Date date, boolean isUpload) {
        showMessage("更新睡眠汇总数据是否上传服务器");
        healthSleep healthSleep = getInstance().getHealthSleep(date);
        healthSleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(healthSleep);
    }

    public healthSleep getHealthSleep(Date curDate) {
        showMessage("根据日期获取睡眠数据");
        return DBHelper.getInstance().getHealthSleep(getBindId(), curDate);
    }

    public List<healthSleep> getAllHealthSleep() {
        showMessage("获取所有睡眠数据");
        return DBHelper.getInstance().getAllHealthSleep(getBindId());
    }

    /**
     * Reads the items first, deletes all of them for the date, then adds each one back with the
     * new flag. If the list is null or empty, nothing happens.
     */
    public void updateSportItemIsUpload(Date date, boolean isUpload) {
        showMessage("根据日期更新睡眠详情数据是否上传服务器");
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            deleteHealthSportItem(date);
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIsUpload(isUpload);
                addHealthSportItem(itemList.get(i));
            }
        }
    }

    /**
     * Returns the flag of the first item only. If there are no items for the date, it returns
     * true, so an empty day counts as uploaded.
     */
    public boolean getSportItemIsUpLoad(Date date) {
        showMessage("根据日期获取睡眠详情数据是否上传服务器");
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            return itemList.get(0).getIsUpload();
        } else {
            return true;
        }
    }

    public List<healthSleep> getHealthSleepByYear(int year) {
        return DBHelper.getInstance().getHealthSleepByYear(getBindId(), year);
    }

    public List<healthSleep> getHealthSleepByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepByMonth(getBindId(), year, month);
    }

    public List<healthSleep> getHealthSleepByWeek(int year, int week) {
        return DBHelper.getInstance().getHealthSleepByWeek(getBindId(), year, week);
    }

    /**
     * A week of 0 is passed, the same as the other week queries.
     */
    public List<healthSleep> getHealthSleepByWeek(int year) {
        return getHealthSleepByWeek(year, 0);
    }

}
