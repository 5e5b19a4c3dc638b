package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.util.DebugLog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProtocolUtils {
	private static ProtocolUtils instance = null;

	// ///////////////////// DBHelper healthSleep start////////////////////////

	public healthSleep getHealthSleepByDay(int year, int mouth, int day) {
		return DBHelper.getInstance().getHealthSleepByDay(getBindId(), year, mouth, day);
	}

	public List<healthSleep> getWeekHealthSleep(int isNextOrPrevious) {
		showMessage("获取周睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		// Seven dates: the week start from getWeeks plus 6 following days.
		List<Date> date = Constants.printDates(Constants.getWeeks(isNextOrPrevious), 6);
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		for (int i = 0; i < date.size(); i++) {
			healthSleep mHealthsleep = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			// If several records share a day, the last one in the list wins, since the loop keeps
			// overwriting.
			for (int j = 0; j < healthsleep.size(); j++) {
				if (healthsleep.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthsleep.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthsleep.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthsleep = healthsleep.get(j);
				}
			}
			if (mHealthsleep != null) {
				newhealthsleep.add(mHealthsleep);
				isSociaslData = true;
			} else {
				// Missing days get a zero-filled placeholder record so the list always has one
				// entry per date; placeholders are dated now, not the day they stand for.
				newhealthsleep.add(new healthSleep(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		// Returns null, not an empty or all-placeholder list, when no day in the range had a
		// stored record; callers must check for null.
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	@Deprecated
	public List<healthSleep> getMonthHealthSleep(int isNextOrPrevious) {
		showMessage("获取月睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Months are 1-based: current month + offset, shifted by 24 so offsets down to -24 stay
		// positive, then mod 12 with 0 mapped to 12. Example: now March (3), offset -3 gives
		// (3-3+24)%12 = 0, so month 12.
		int months = (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12 == 0 ? 12
				: (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12;
		// Years to step back from the current year. Example: now March, offset -3 gives
		// (12-3+3)/12 = 1, so December of last year. Integer division truncates toward zero, so a
		// forward offset past December gives 0 here and the year does not advance.
		int y = (12 - (calendar.get(java.util.Calendar.MONTH) + 1) + -isNextOrPrevious) / 12;
		int years = calendar.get(java.util.Calendar.YEAR) - y;
		// lastDays is the length of the target month; printDates takes a count of days after the
		// start, hence lastDays - 1 (30 for a 31-day month).
		int lastDays = Constants.getLastDay(years, months);
		List<Date> date = Constants.printDates(Constants.getMonth(isNextOrPrevious), (lastDays - 1));
		for (int i = 0; i < date.size(); i++) {
			healthSleep mHealthsleep = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			for (int j = 0; j < healthsleep.size(); j++) {
				if (healthsleep.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthsleep.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthsleep.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthsleep = healthsleep.get(j);
				}
			}
			if (mHealthsleep != null) {
				newhealthsleep.add(mHealthsleep);
				isSociaslData = true;
			} else {
				newhealthsleep.add(new healthSleep(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	@Deprecated
	public List<healthSleep> getYearHealthSleep(int isNextOrPrevious) {
		showMessage("获取年睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// The parameter is reused to hold the absolute target year (current year + offset).
		isNextOrPrevious = calendar.get(java.util.Calendar.YEAR) + isNextOrPrevious;
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		for (int i = 0; i < healthsleep.size(); i++) {
			if (healthsleep.get(i).year == isNextOrPrevious) {
				newhealthsleep.add(healthsleep.get(i));
				isSociaslData = true;
			}
		}
		// Null when the target year has no records, never an empty list.
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	/**
	 * Both bounds are exclusive: a record dated exactly at date_begin or date_end is left out.
	 * Returns an empty list, not null, when nothing matches.
	 */
	public List<healthSleep> getHealthSleepByDate(Date date_begin, Date date_end) {
		showMessage("根据日期获取睡眠汇总数据");
		List<healthSleep> healthSleep = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> mHealthSleep = new ArrayList<healthSleep>();
		if (healthSleep != null && healthSleep.size() > 0) {
			for (int i = 0; i < healthSleep.size(); i++) {
				if (healthSleep.get(i).getDate().after(date_begin) && healthSleep.get(i).getDate().before(date_end)) {
					mHealthSleep.add(healthSleep.get(i));
				}
			}
		}
		return mHealthSleep;
	}

	public void addHealthSleepItem(healthSleepItem item) {
		showMessage("添加睡眠详情数据");
		DBHelper.getInstance().addHealthSleepItem(item);
	}

	public void deleteHealthSleepItem(Date date) {
		showMessage("根据日期删除睡眠详情数据");
		DBHelper.getInstance().deleteHealthSleepItem(getBindId(), date);
	}

	public void deleteHealthSleepItemByDate(int year, int month, int day) {
		showMessage("删除某一天的睡眠详情数据");
		DBHelper.getInstance().deleteHealthSleepItem(getBindId(), year, month, day);
	}

	public void clearHealthSleepItem() {
		showMessage("清除所有的睡眠详情数据");
		DBHelper.getInstance().clearHealthSleepItem();
	}

	/**
	 * There is no in-place update: the day's items are read, deleted, then re-added with the new
	 * flag. The delete runs only when items were found, so an empty day is left untouched.
	 */
	public void updateSleepItemIsUpload(Date date, boolean isUpload) {
		showMessage("更新睡眠详情是否上传服务器");
		List<healthSleepItem> healthSleepItems = ProtocolUtils.getInstance().getHealthSleepItem(date);
		if (healthSleepItems != null && healthSleepItems.size() > 0) {
			// Items must be read before this delete, otherwise there would be nothing left to
			// re-add.
			deleteHealthSleepItem(date);
			for (int i = 0; i < healthSleepItems.size(); i++) {
				healthSleepItems.get(i).setIsUpload(isUpload);
				addHealthSleepItem(healthSleepItems.get(i));
			}
		}
	}

	/**
	 * A day with no items reports true, so it counts as already uploaded. Only the first item's
	 * flag is checked.
	 */
	public boolean getSleepItemIsUpLoad(Date date) {
		showMessage("更新睡眠详情数据是否上传服务器");
		List<healthSleepItem> healthSleepItems = ProtocolUtils.getInstance().getHealthSleepItem(date);
		if (healthSleepItems != null && healthSleepItems.size() > 0) {
			return healthSleepItems.get(0).getIsUpload();
		} else {
			return true;
		}
	}

	@Deprecated
	public List<healthSleepItem> getHealthSleepItem(Date date) {
		showMessage("根据日期获取睡眠详情数据");
		return DBHelper.getInstance().getHealthSleepItem(getBindId(), date);
	}

	public List<healthSleepItem> getAllHealthSleepItem() {
		return DBHelper.getInstance().getAllHealthSleepItem(getBindId());
	}

	public List<healthSleepItem> getHealthSleepItemByYear(int year) {
		return DBHelper.getInstance().getHealthSleepItemByYear(getBindId(), year);
	}

	public List<healthSleepItem> getHealthSleepItemByMonth(int year, int month) {
		return DBHelper.getInstance().getHealthSleepItemByMonth(getBindId(), year, month);
	}

	public List<healthSleepItem> getHealthSleepItemByWeek(int year, int week) {
		return DBHelper.getInstance().getHealthSleepItemByWeek(getBindId(), year, week);
	}

	/**
	 * Week 0 is passed through to DBHelper as the week number.
	 */
	public List<healthSleepItem> getHealthSleepItemByWeek(int year) {
		return getHealthSleepItemByWeek(year, 0);
	}

	public List<healthSleepItem> getHealthSleepItemByDay(int year, int mouth, int day) {
		return DBHelper.getInstance().getHealthSleepItemByDay(getBindId(), year, mouth, day);
	}

	// ///////////////////// DBHelper healthSleep end////////////////////////

	// ///////////////////// DBHelper healthHeartRate start////////////////////////

	public void addHealthRate(HealthHeartRate rate) {
		showMessage("添加心率汇总数据");
		DBHelper.getInstance().addHealthRate(rate);
	}

	@Deprecated
	public void deleteHeartRate(Date date) {
		showMessage("根据日期删除心率详情数据");
		DBHelper.getInstance().deleteHealthHeart(getBindId(), date);
	}

	public void deleteHeartRateByDate(int year, int month, int day) {
		showMessage("删除某一天的心率数据");
		DBHelper.getInstance().deleteHeartRateByDate(getBindId(), year, month, day);
	}

	public void clearHealthHeartRate() {
		showMessage("删除所有的心率汇总数据");
		DBHelper.getInstance().clearHealthHeart();
	}

	/**
	 * Update is delete-by-date followed by insert; a null rate is ignored.
	 */
	public void updateHeartRate(HealthHeartRate rate) {
		showMessage("更新心率汇总数据");
		if (rate == null) {
			return;
		}
		// Deletes by the rate's own date, so the record replaced is the one stored for that date.
		deleteHeartRate(rate.getDate());
		addHealthRate(rate);
	}

	public HealthHeartRate getHealthRate(Date date) {
		showMessage("根据日期获取心率详情数据");
		return DBHelper.getInstance().getHealthRate(getBindId(), date);
	}

	public List<HealthHeartRate> getAllHealthRate() {
		showMessage("获取所有心率汇总数据");
		return DBHelper.getInstance().getAllHealthHeartRate(getBindId());
	}

	public HealthHeartRate getHeartRate(Date date) {
		showMessage("根据日期获取心率汇总数据");
		return DBHelper.getInstance().getHeartRate(getBindId(), date);
	}

	public List<HealthHeartRate> getWeekHealthHeartRate(int isNextOrPrevious) {
		showMessage("获取周心率数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		// Seven consecutive dates starting at the week given by the offset.
		List<Date> date = Constants.printDates(Constants.getWeeks(isNextOrPrevious), 6);
		List<HealthHeartRate> newHealthHeartRate = new ArrayList<HealthHeartRate>();
		for (int i = 0; i < date.size(); i++) {
			HealthHeartRate mHealthHeartRate = null;
			Calendar calendars = Calendar.getInstance();
			calendars.setTime(date.get(i));
			DebugLog.d("calendars=" + calendars.get(Calendar.DAY_OF_MONTH));
			// Last matching record for a date wins when duplicates exist.
			for (int j = 0; j < healthHeartRate.size(); j++) {
				if (healthHeartRate.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthHeartRate.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthHeartRate.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = healthHeartRate.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				newHealthHeartRate.add(mHealthHeartRate);
				isSociaslData = true;
			} else {
				// Placeholder for days with no heart rate record, zero-filled and stamped with the
				// current time, so the list keeps one entry per day.
				newHealthHeartRate.add(new HealthHeartRate(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		// Null when the whole week had no stored record.
		if (isSociaslData) {
			return newHealthHeartRate;
		} else {
			return null;
		}
	}

	public List<HealthHeartRate> getMonthHeartRate(int isNextOrPrevious) {
		showMessage("获取月心率汇总数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> newHealthHeartRate = new ArrayList<HealthHeartRate>();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Same month arithmetic as the sleep month view: 1-based month from current month +
		// offset, with +24 keeping offsets down to -24 non-negative and 0 mapped to 12.
		int months = (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12 == 0 ? 12
				: (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12;
		// Year step-back for the target month; e.g. now January, offset -1 gives (12-1+1)/12 = 1,
		// so December of the previous year.
		int y = (12 - (calendar.get(java.util.Calendar.MONTH) + 1) + -isNextOrPrevious) / 12;
		int years = calendar.get(java.util.Calendar.YEAR) - y;
		int lastDays = Constants.getLastDay(years, months);
		List<Date> date = Constants.printDates(Constants.getMonth(isNextOrPrevious), (lastDays - 1));
		for (int i = 0; i < date.size(); i++) {
			HealthHeartRate mHealthHeartRate = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			for (int j = 0; j < healthHeartRate.size(); j++) {
				if (healthHeartRate.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthHeartRate.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthHeartRate.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = healthHeartRate.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				newHealthHeartRate.add(mHealthHeartRate);
				isSociaslData = true;
			} else {
				newHealthHeartRate.add(new HealthHeartRate(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newHealthHeartRate;
		} else {
			return null;
		}
	}

	public List<HealthHeartRate> getYearHealthHeartRate(int isNextOrPrevious) {
		showMessage("获取年心率汇总数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// The offset is turned into an absolute year before filtering.
		isNextOrPrevious = calendar.get(java.util.Calendar.YEAR) + isNextOrPrevious;
		List<HealthHeartRate> newheartRate = new ArrayList<HealthHeartRate>();
		for (int i = 0; i < healthHeartRate.size(); i++) {
			if (healthHeartRate.get(i).year == isNextOrPrevious) {
				newheartRate.add(healthHeartRate.get(i));
				isSociaslData = true;
			}
		}
		if (isSociaslData) {
			return newheartRate;
		} else {
			return null;
		}
	}

	/**
	 * Strict bounds: records exactly on date_begin or date_end are excluded. An empty list, not
	 * null, is returned when nothing matches.
	 */
	public List<HealthHeartRate> getHealthHeartRateByDate(Date date_begin, Date date_end) {
		showMessage("根据日期段获取心率汇总数据");
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> mHealthHeartRate = new ArrayList<HealthHeartRate>();
		if (healthHeartRate != null && healthHeartRate.size() > 0) {
			for (int i = 0; i < healthHeartRate.size(); i++) {
				if (healthHeartRate.get(i).getDate().after(date_begin)
						&& healthHeartRate.get(i).getDate().before(date_end)) {
					mHealthHeartRate.add(healthHeartRate.get(i));
				}
			}
		}
		return mHealthHeartRate;
	}

	/**
	 * Read, flag, delete, re-add. There is no null check on the looked-up record, unlike
	 * updateHeartRate.
	 */
	public void updateHeartRateIsUpload(Date date, boolean isUpload) {
		showMessage("根据日期更新心率详情数据是否上传服务器");
		HealthHeartRate heartRate = ProtocolUtils.getInstance().getHealthRate(date);
		heartRate.setIsUpload(isUpload);
		// The record is read before this delete; swapping the order would lose it.
		deleteHeartRate(date);
		addHealthRate(heartRate);
	}

	// ///////////////////// DBHelper healthHeartRate end////////////////////////

	// ///////////////////// DBHelper healthHeartItem start////////////////////////

	public void addHealthRateItem(HealthHeartRateItem item) {
		showMessage("添加心率详情数据");
		DBHelper.getInstance().addHealthRateItem(item);
	}

	@Deprecated
	public void deleteHealthRateItem(Date date) {
		showMessage("根据日期删除心率详情数据");
		DBHelper.getInstance().deleteHealthRateItem(date);
	}

	public void deleteHeartRateItemByDate(int year, int month, int day) {
		showMessage("删除某一天的心率数据");
		DBHelper.getInstance().deleteHeartRateItemByDate(getBindId(), year, month, day);
	}

	public void clearHealthHeartRateItem() {
		showMessage("删除所有的心率详情数据");
		DBHelper.getInstance().clearHealthRateItem();
	}

	@Deprecated
	public List<HealthHeartRateItem> getHeartRateItems(Date date) {
		showMessage("根据日期获取心率详情数据");
		return DBHelper.getInstance().getHealthRateItem(getBindId(), date);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByDate(Date date_begin, Date date_end) {
		showMessage("获取日心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateItemByDate(getBindId(), date_begin, date_end);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int mouth, int day) {
		showMessage("获取日心率详情数据");
		return DBHelper.getInstance().getHealthHeartRateItemByDay(getBindId(), year, mouth, day);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year, int week) {
		showMessage("获取周心率详情数据");
		return DBHelper.getInstance().getHealthHeartRateItemByWeek(getBindId(), year, week);
	}

	/**
	 * Week 0 is passed through to DBHelper as the week number.
	 */
	public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year) {
		return getHealthHeartRateItemByWeek(year, 0);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(int year, int month) {
		showMessage("获取月心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateItemByMonth(getBindId(), year, month);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByYear(int year) {
		showMessage("获取年心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateItemByYear(getBindId(), year);
	}

	public List<HealthHeartRateItem> getAllHealthHeartRateItem() {
		showMessage("获取所有心率详情数据");
		return DBHelper.getInstance().getAllHealthHeartRateItem(getBindId());
	}

	/**
	 * No items for the date reads as already uploaded; only the first item's flag is checked.
	 */
	public boolean getHeartRateItemIsUpLoad(Date date) {
		showMessage("根据日期获取心率详情数据是否上传");
		List<HealthHeartRateItem> healthHeartRateItems = ProtocolUtils.getInstance().getHeartRateItems(date);
		if (healthHeartRateItems != null && healthHeartRateItems.size() > 0) {
			return healthHeartRateItems.get(0).getIsUpload();
		} else {
			return true;
		}

	}

	/**
	 * Same read-delete-re-add pattern as the sleep items; nothing is deleted when the day has no
	 * items.
	 */
	public void updateHeartRateItemIsUpload(Date date, boolean isUpload) {
		showMessage("根据日期更新心率详情数据是否上传服务器");
		List<HealthHeartRateItem> healthHeartRateItems = ProtocolUtils.getInstance().getHeartRateItems(date);
		if (healthHeartRateItems != null && healthHeartRateItems.size() > 0) {
			// This delete goes through DBHelper by date alone, without the bind id used by the
			// lookup above.
			deleteHealthRateItem(date);
			for (int i = 0; i < healthHeartRateItems.size(); i++) {
				healthHeartRateItems.get(i).setIsUpload(isUpload);
				addHealthRateItem(healthHeartRateItems.get(i));
			}
		}
	}

	public HealthHeartRate getHealthHeartRateByDay(int year, int mouth, int day) {
		showMessage("获取日心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByDay(getBindId(), year, mouth, day);
	}

	public List<HealthHeartRate> getHealthHeartRateByWeek(int year, int week) {
		showMessage("获取周心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByWeek(getBindId(), year, week);
	}

	/**
	 * Week 0 is passed through to DBHelper as the week number.
	 */
	public List<HealthHeartRate> getHealthHeartRateByWeek(int year) {
		return getHealthHeartRateByWeek(year, 0);
	}

	public List<HealthHeartRate> getHealthHeartRateByMonth(int year, int month) {
		showMessage("获取月心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByMonth(getBindId(), year, month);
	}

	public List<HealthHeartRate> getHealthHeartRateByYear(int year) {
		showMessage("获取年心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByYear(getBindId(), year);
	}

	// ///////////////////// DBHelper healthHeartItem end////////////////////////

}
