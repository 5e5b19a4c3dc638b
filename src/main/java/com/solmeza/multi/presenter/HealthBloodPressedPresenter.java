/*
 * Stores and queries blood-pressure data in three greenDAO tables: daily records, single readings,
 * and per-day averages of readings. Adding a reading also rebuilds that day's average row, so the
 * average table stays in step only with readings inserted through addHealthBloodPressedItem.
 * Nearly every query or delete turns a date into a whole local day, from 00:00:00 to 23:59:59,
 * using getDayStartDate and getDayEndDate, and then filters the Date column with that range. The
 * week and month queries read only the average table, and the paging methods count its rows in
 * groups of defNumber.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvgDao;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemDao;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.DebugLog;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthBloodPressedPresenter extends BasePresenter implements
		IHealthBloodPressed {
	/**
	 * DAOs taken from the shared session and read by the queries and deletes below.
	 */
	private HealthBloodPressedItemDao bpItemDao;
	private HealthBloodPressedDao bpDao;
	private HealthBloodPressedItemAvgDao bpItemAvgDao;
	/**
	 * Page size used by getHealthBloodPressedItemAvgTotalPage.
	 */
	private int defNumber = 7;
	private static final boolean debug = true;

	/**
	 * Pulls the three DAOs from the session held by ProtocolUtils, so that session must exist
	 * before a presenter is built, since each method dereferences these fields.
	 */
	public HealthBloodPressedPresenter() {
		if (bpDao == null) {
			bpDao = ProtocolUtils.getInstance().getDaoSession()
					.getHealthBloodPressedDao();
		}
		if (bpItemDao == null) {
			bpItemDao = ProtocolUtils.getInstance().getDaoSession()
					.getHealthBloodPressedItemDao();
		}
		if (bpItemAvgDao == null) {
			bpItemAvgDao = ProtocolUtils.getInstance().getDaoSession()
					.getHealthBloodPressedItemAvgDao();
		}
	}

	@Override
	public void addHealthBloodPressed(HealthBloodPressed healthBloodPressed) {
		// A null record is ignored; otherwise it is inserted as given.
		if (healthBloodPressed == null) {
			return;
		}
		bpDao.insert(healthBloodPressed);
	}

	@Override
	public void addHealthBloodPressedItem(
			HealthBloodPressedItem healthBloodPressedItem) {
		// Null input does nothing. The reading's date must be non-null, because Calendar.setTime
		// reads it right after the insert.
		if (healthBloodPressedItem != null) {
			Boolean isAppSave = healthBloodPressedItem.getIs_app_save();
			// A reading with no origin flag is marked as saved by the app, which keeps it out of
			// the non-server delete in deleteHealthBloodPressedItemByDate.
			if (isAppSave == null) {
				healthBloodPressedItem.setIs_app_save(true);
			}
			bpItemDao.insert(healthBloodPressedItem);
			Date date = healthBloodPressedItem.getDate();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			showMessage("year=" + year + ",month=" + month + ",day=" + day);

			// The day bounds come from the reading's own local date, so the query below finds
			// every reading of that day, including the one just inserted.
			Date startDate = getDayStartDate(year, month, day);
			Date endDate = getDayEndDate(year, month, day);
			showMessage(startDate, endDate);
			QueryBuilder<HealthBloodPressedItem> builder = bpItemDao
					.queryBuilder();
			builder.where(builder.and(HealthBloodPressedItemDao.Properties.Date
					.ge(startDate),
					HealthBloodPressedItemDao.Properties.Date.le(endDate)));
			List<HealthBloodPressedItem> list = builder.list();
			if (list != null && list.size() > 0) {
				int diastolicCount = 0;
				int systoleCount = 0;
				// Sums both pressures over all of the day's readings.
				for (HealthBloodPressedItem healthBloodPressedItem2 : list) {
					showMessage("查询当天的数据："+healthBloodPressedItem2.toString());
					diastolicCount = diastolicCount+healthBloodPressedItem2.getDias_blood();
					systoleCount = systoleCount+healthBloodPressedItem2.getSys_blood();
					
				}
				
				

				//删除已存储的平均数据
				QueryBuilder<HealthBloodPressedItemAvg> builder2 = bpItemAvgDao
						.queryBuilder();
				// Clears the day's stored average before a fresh one is written. These bounds are
				// strict, so an average row stamped exactly 00:00:00 or 23:59:59 is not matched.
				builder2.where(builder2.and(
						HealthBloodPressedItemAvgDao.Properties.Date.gt(startDate),
						HealthBloodPressedItemAvgDao.Properties.Date.lt(endDate)))
						.buildDelete().executeDeleteWithoutDetachingEntities();
				
				
				// Integer division truncates: diastolic readings of 80 and 85 give 165 / 2 = 82.
				// The list size is at least one here because of the guard above.
				int avgDiastolic = diastolicCount / list.size();
				int avgSystole = systoleCount / list.size();
				
				// The new average takes the bind id and the exact timestamp of the reading just
				// added, not the start of the day; insertOrReplace overwrites any row with the
				// same key.
				HealthBloodPressedItemAvg bloodPressedItemAvg = new HealthBloodPressedItemAvg(getBindId(), avgDiastolic, avgSystole, healthBloodPressedItem.getDate());
				bpItemAvgDao.insertOrReplace(bloodPressedItemAvg);
				
			}
		}
	}

	@Override
	public HealthBloodPressed queryHealthBloodPressedByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressed> healthBloodPressed = bpDao
				.queryBuilder();
		healthBloodPressed.where(healthBloodPressed.and(
				HealthBloodPressedDao.Properties.Date.ge(startDate),
				HealthBloodPressedDao.Properties.Date.le(endDate)));
		return healthBloodPressed.unique();
	}

	@Override
	public List<HealthBloodPressed> queryAllHealthBloodPressed() {
		QueryBuilder<HealthBloodPressed> healthBloodPressed = bpDao
				.queryBuilder();
		healthBloodPressed.orderDesc(HealthBloodPressedDao.Properties.Date);
		return healthBloodPressed.list();
	}

	@Override
	public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month,int day) {
		showMessage("year="+year+",month="+month+",day="+day);
		
		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		showMessage(startDate, endDate);
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItemBuilder = bpItemDao
				.queryBuilder();
		healthBloodPressedItemBuilder.where(healthBloodPressedItemBuilder.and(
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)));
		return healthBloodPressedItemBuilder.list();
	}
	
	@Override
	public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItemBuilder = bpItemDao
				.queryBuilder();
		healthBloodPressedItemBuilder
				.orderAsc(HealthBloodPressedItemDao.Properties.Date);
		return healthBloodPressedItemBuilder.list();
	}

	@Override
	public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItemBuilder = bpItemDao
				.queryBuilder();
		healthBloodPressedItemBuilder
				.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		healthBloodPressedItemBuilder.limit(1);
		return healthBloodPressedItemBuilder.unique();
	}

	@Override
	public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekCount) {
		// The sign is dropped by forcing the count to be negative, so 2 and -2 both reach two
		// weeks back.
		if (weekCount > 0) {
			weekCount = -weekCount;
		}
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);// 设置当前日期

		// Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this is the number of days
		// from today to this week's Saturday.
		int weekday = 7 - calendar.get(Calendar.DAY_OF_WEEK);

		// Keeps weekday within the range 0 to 6.
		if (weekday < 0) {
			weekday = 6;
		}
		if (weekday >= 7) {
			weekday = 0;
		}
		Calendar startDate2 = (Calendar) calendar.clone();
		// Start offset is the Sunday after this Saturday, moved back one week more than weekCount.
		// Example on a Wednesday (weekday 3) with weekCount 1, now -1: 3 + 1 - 14 = -10 days,
		// which is last week's Sunday.
		startDate2.add(Calendar.DATE, weekday + 1 + (weekCount - 1) * 7);

		int year = startDate2.get(Calendar.YEAR);
		int month = startDate2.get(Calendar.MONTH) + 1;
		int day = startDate2.get(Calendar.DATE);
		Date startDate = getDayStartDate(year, month, day);

		Calendar endDate2 = (Calendar) calendar.clone();
		// End offset is this Saturday moved back weekCount weeks. In the same example, 3 - 7 = -4
		// days, last week's Saturday. With weekCount 0 the offsets are -3 and +3, which is the
		// current Sunday to Saturday.
		endDate2.add(Calendar.DATE, weekday + weekCount * 7);
		int yearEnd = endDate2.get(Calendar.YEAR);
		int monthEnd = endDate2.get(Calendar.MONTH) + 1;
		int dayEnd = endDate2.get(Calendar.DATE);
		Date endDate = getDayEndDate(yearEnd, monthEnd, dayEnd);

		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao
				.queryBuilder();
		healthBloodPressedItemAvgBuilder.where(healthBloodPressedItemAvgBuilder
				.and(HealthBloodPressedItemAvgDao.Properties.Date
						.ge(startDate),
						HealthBloodPressedItemAvgDao.Properties.Date
								.le(endDate)));

		return healthBloodPressedItemAvgBuilder.list();
	}
	
	@Override
	public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date start, Date end) {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		int yearStart = calendar.get(Calendar.YEAR);
		int monthStart = calendar.get(Calendar.MONTH) + 1;
		int dayStart = calendar.get(Calendar.DATE);
		Date startDate = getDayStartDate(yearStart, monthStart, dayStart);
		// The nested showMessage only formats the date as text for the log.
		showMessage("周开始时间==="+showMessage(yearStart, monthStart, dayStart));
		
		calendar.setTime(end);
		int yearEnd = calendar.get(Calendar.YEAR);
		int monthEnd = calendar.get(Calendar.MONTH) + 1;
		int dayEnd = calendar.get(Calendar.DATE);
		Date endDate = getDayEndDate(yearEnd, monthEnd, dayEnd);
		showMessage("周结束时间==="+showMessage(yearEnd, monthEnd, dayEnd));
		
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao.queryBuilder();
		healthBloodPressedItemAvgBuilder.where(healthBloodPressedItemAvgBuilder.and(
						HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
						HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));

		
		return healthBloodPressedItemAvgBuilder.list();
	}
	
	@Override
	public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {
		
		showMessage("周开始时间==="+showMessage(startYear, startMonth, startDay));
		Date startDate = getDayStartDate(startYear, startMonth, startDay);
		
		showMessage("周结束时间==="+showMessage(endYear, endMonth, endDay));
		Date endDate = getDayEndDate(endYear, endMonth,endDay);
		
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao.queryBuilder();
		healthBloodPressedItemAvgBuilder.where(healthBloodPressedItemAvgBuilder.and(
						HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
						HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));

		
		return healthBloodPressedItemAvgBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month) {
		showMessage("year="+year+",month="+month);
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao
				.queryBuilder();
		// 获取当月最后一天
		Calendar calendar = Calendar.getInstance();
		// The day is pinned to 1 before the month changes. Without it, when today is the 31st, a
		// 30-day month would roll over into the next month before getActualMaximum reads it.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1); // 注意当前月份要减一,Calendar类中月份的表示是0-11
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		Date startDate = getDayStartDate(year, month, 1);
		showMessage(startDate);
		Date endDate = getDayEndDate(year, month, maxDay);
		healthBloodPressedItemAvgBuilder.where(healthBloodPressedItemAvgBuilder.and(
				HealthBloodPressedItemAvgDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemAvgDao.Properties.Date.le(endDate)));
		return healthBloodPressedItemAvgBuilder.list();
	}

	@Override
	public int getHealthBloodPressedItemAvgTotalSize() {
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao
				.queryBuilder();
		List<HealthBloodPressedItemAvg> healthBloodPressedItemAvgs = healthBloodPressedItemAvgBuilder
				.list();
		return healthBloodPressedItemAvgs != null ? healthBloodPressedItemAvgs
				.size() : 0;
	}

	@Override
	public int getHealthBloodPressedItemAvgTotalPage() {
		int totalSize = getHealthBloodPressedItemAvgTotalSize();
		if (totalSize == 0) {
			return 0;
		} else {
			int page = totalSize / defNumber + 1;
			return page;
		}
	}

	@Override
	public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvgBuilder = bpItemAvgDao
				.queryBuilder();
		healthBloodPressedItemAvgBuilder
				.orderDesc(HealthBloodPressedItemAvgDao.Properties.Date);
		return healthBloodPressedItemAvgBuilder.list();
	}

	@Override
	public void deleteHealthBloodPressed(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressed> healthBloodPressed = bpDao
				.queryBuilder();
		healthBloodPressed.where(healthBloodPressed.and(
				HealthBloodPressedDao.Properties.Date.ge(startDate),
				HealthBloodPressedDao.Properties.Date.le(endDate)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteHealthBloodPressedItem(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItem = bpItemDao
				.queryBuilder();
		healthBloodPressedItem.where(healthBloodPressedItem.and(
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteHealthBloodPressedItemAvg(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressedItemAvg> healthBloodPressedItemAvg = bpItemAvgDao
				.queryBuilder();
		healthBloodPressedItemAvg
				.where(healthBloodPressedItemAvg
						.and(HealthBloodPressedItemAvgDao.Properties.Date
								.ge(startDate),
								HealthBloodPressedItemAvgDao.Properties.Date
										.le(endDate))).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void removeTodayBloodPressedData() {
		Date date = new Date();
		deleteHealthBloodPressed(date);
		deleteHealthBloodPressedItem(date);
		deleteHealthBloodPressedItemAvg(date);

	}

	@Override
	public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItemBuilder = bpItemDao
				.queryBuilder();
		healthBloodPressedItemBuilder
				.orderAsc(HealthBloodPressedItemDao.Properties.Date);
		healthBloodPressedItemBuilder.limit(1);
		return healthBloodPressedItemBuilder.unique();
	}

	@Override
	public void deleteHealthBloodPressedByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		showMessage("startDate:"+startDate.toString());
		showMessage("endDate:"+endDate.toString());
		QueryBuilder<HealthBloodPressed> healthBloodPressed = bpDao
				.queryBuilder();
		healthBloodPressed.where(healthBloodPressed.and(
				HealthBloodPressedDao.Properties.Date.ge(startDate),
				HealthBloodPressedDao.Properties.Date.le(endDate)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteHealthBloodPressedItemByDate(Date date,
			boolean is_to_server) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		showMessage("year=" + year + ",month=" + month + ",day=" + day);

		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItem = bpItemDao
				.queryBuilder();
		DeleteQuery<HealthBloodPressedItem> buildDelete = null;
		if (is_to_server == true) {
			buildDelete = healthBloodPressedItem.where(healthBloodPressedItem
					.and(HealthBloodPressedItemDao.Properties.Date.ge(startDate),
							HealthBloodPressedItemDao.Properties.Date
									.le(endDate))).buildDelete();

		} else {
			// 只删除非 App 保存的数据
			buildDelete = healthBloodPressedItem
					.where(healthBloodPressedItem.and(
							HealthBloodPressedItemDao.Properties.Date
									.ge(startDate),
							HealthBloodPressedItemDao.Properties.Date
									.le(endDate),
							HealthBloodPressedItemDao.Properties.Is_app_save
									.eq(false))).buildDelete();
		}
		buildDelete.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public HealthBloodPressedItem queryEveryDayHealthBloodPressedItemLast(int year, int month,
			int day) {
		Date startDate = getDayStartDate(year, month, day);
		Date endDate = getDayEndDate(year, month, day);
		QueryBuilder<HealthBloodPressedItem> healthBloodPressedItemBuilder = bpItemDao
				.queryBuilder();
		healthBloodPressedItemBuilder.where(healthBloodPressedItemBuilder.and(
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)));
		healthBloodPressedItemBuilder
				.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		healthBloodPressedItemBuilder.limit(1);
		return healthBloodPressedItemBuilder.unique();
	}
	
	/**
	 * Logs the text of any object; a null argument throws on toString().
	 */
	private void showMessage(Object object) {
		DebugLog.d("打印信息："+object.toString());
	}
	
	
	private void showMessage(Date startDate,Date endDate) {
		DebugLog.d("开始日期："+ startDate.toString());
		DebugLog.d("结束日期："+endDate.toString());
	}
	
	/**
	 * Formats a date without logging it: month 3 and day 7 follow the year as -03-07.
	 */
	private String showMessage(int year,int month,int day) {
		
	return 	year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day);
	}
	
	
	/**
	 * Midnight at the start of the local day in the device's default time zone. If parsing fails,
	 * it prints the stack trace and returns null.
	 */
	private Date getDayStartDate(int year,int month,int day) {
		Date startDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			startDate = format.parse(year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day)+" 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate;
	}
	
	/**
	 * The last whole second, 23:59:59, of the same local day. It is built and fails in the same
	 * way as getDayStartDate.
	 */
	private Date getDayEndDate(int year,int month,int day) {
		Date endDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			endDate = format.parse(year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day)+" 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return endDate;
	}
	
	

}
