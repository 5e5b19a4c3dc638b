/*
 * Provides one shared data-access object over a local SQLite database managed by greenDAO, for
 * device settings and for health records such as activity, sport, sleep and heart rate.
 * getDaoMaster opens the database and getDaoSession wraps it in a single cached session, and every
 * table method reads that cached session field directly. So getDaoSession must run once before any
 * add, get or delete call. Settings tables hold one row per device: they are written with
 * insertOrReplace, or with a delete-then-insert pair. Health tables are queried by device or data
 * id, either through inclusive Date ranges built by day, week and month helpers and TimeUtils, or
 * through stored Year, Month and Day columns.
 */
package com.solmeza.multi.nativedatabase;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * Hands out one instance through getInstance, which owns the lazily opened DaoMaster and
 * DaoSession. The class-level warning suppression covers the java.util.Date getters that the
 * date-based methods use to split a Date into year, month and day.
 */
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class DBHelper extends BaseHelper{

    // File name that getDaoMaster passes to the open helper; changing it makes the helper open a
    // different database file.
    public final static String dbName = "blesdk_solmeza.db";
    // Shared instance, created on the first getInstance call and returned by every later call.
    private static DBHelper instance;

    // Private, so the only way to get an instance is getInstance.
    private DBHelper() {

    }

    // Lazy creation: the first call builds the instance and every later call returns that same
    // object.
    public static DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    // Set once by getDaoMaster and reused afterwards; getDaoSession also reads it.
    private DaoMaster daoMaster;

    // The session every table method uses. It stays null until getDaoSession has run, so calling
    // any add, get or delete method before that throws NullPointerException.
    private DaoSession daoSession;

    // The first call builds a DevOpenHelper from the Context held by ProtocolUtils and the dbName
    // file, opens the writable database and wraps it in a DaoMaster. Later calls return the cached
    // master, so ProtocolUtils must already hold a context the first time this runs.
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(ProtocolUtils.getInstance().getContext(), dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    // On the first call, gets the master through getDaoMaster if it is not yet open, creates one
    // session from it and caches it in daoSession. Later calls return that same session, which all
    // table methods share.
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }


    /**
     * 手环久坐相关设置定义
     */
    public void addLongSit(LongSit longSit) {
        // Uses plain insert rather than insertOrReplace, so an existing row with the same primary
        // key is not overwritten. That is why updataLongSit deletes by device id before adding.
        daoSession.getLongSitDao().insert(longSit);
    }

    /**
     * 查询
     */
    public boolean isLongSitSaved(long did) {
        // where attaches the device-id condition to this builder itself, so the buildCount on the
        // return line counts only LongSit rows for did. The result is true when at least one such
        // row exists.
        QueryBuilder<LongSit> queryBuilder = daoSession.getLongSitDao().queryBuilder();
        queryBuilder.where(LongSitDao.Properties.DId.eq(did)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * 更新
     */
    public void updataLongSit(LongSit longSit) {
        // The update is delete-then-insert: every LongSit row with this device id is removed
        // first, so the fresh insert cannot meet an old row for the same device. If several rows
        // existed, all of them go.
        deleteLongSit(longSit.getDId());
        addLongSit(longSit);
    }

    public void deleteLongSit(long did) {
        // A bulk SQL DELETE on rows whose DId matches. executeDeleteWithoutDetachingEntities
        // removes the rows in the database but leaves any entities already loaded into the session
        // untouched. The other delete methods below work the same way.
        daoSession.getLongSitDao().queryBuilder()
                .where(LongSitDao.Properties.DId.eq(did)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取
     */
    public LongSit getLongSit(long did) {
        // unique returns null when no row matches and throws when more than one does, so this
        // relies on at most one LongSit per device.
        return daoSession.getLongSitDao().queryBuilder()
                .where(LongSitDao.Properties.DId.eq(did)).unique();
    }


    /**************************************************************************************
     * 闹钟信息表
     *************************************************************************************/

    /**
     * 添加
     */
    public void addAlarm(AlarmNotify alarm) {
        // Plain insert; nothing here removes earlier alarms of the same device, so repeated adds
        // accumulate rows.
        daoSession.getAlarmNotifyDao().insert(alarm);
    }

    /**
     * 查询
     */
    public boolean isAlarmSaved(int did) {
        // Same counting pattern as isLongSitSaved: the condition stays on the builder, and the
        // result is true when the device has one or more alarms.
        QueryBuilder<AlarmNotify> queryBuilder = daoSession.getAlarmNotifyDao().queryBuilder();
        queryBuilder.where(AlarmNotifyDao.Properties.DId.eq(did)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * query all Alarm
     */
    public List<AlarmNotify> getAllAlarms(long did) {
        // Returns every alarm of the device, sorted by AlarmId ascending; the list is empty when
        // the device has none.
        QueryBuilder<AlarmNotify> qb = daoSession.getAlarmNotifyDao().queryBuilder();
        qb.where(AlarmNotifyDao.Properties.DId.eq(did));
        qb.orderAsc(AlarmNotifyDao.Properties.AlarmId);
        return qb.list();
    }

    /**
     * 清除闹钟
     */
    public void clearAlarms() {
        // deleteAll empties the alarm table for every device, not just one.
        daoSession.getAlarmNotifyDao().deleteAll();
    }


    /**************************************************************************************
     * 个人信息表
     **************************************************************************************/
    private UserinfosDao getUserinfosDao() {
        // Shorthand for the user-info DAO on the shared session; daoSession must already be set.
        return daoSession.getUserinfosDao();
    }

    public void addUserInfo(Userinfos userinfos) {
        // Plain insert, so it clashes with an existing row of the same primary key; upDataUserInfo
        // removes the old row first.
        getUserinfosDao().insert(userinfos);
    }

    public void deleteUserInfo(int userId) {
        // Deletes every user-info row with this UserId in one statement; nothing happens if none
        // exists.
        getUserinfosDao().queryBuilder().where(UserinfosDao.Properties.UserId.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    /**
     * 更新用户信息
     */
    public void upDataUserInfo(Userinfos userinfos) {
        // A null argument is ignored, so an existing row is neither deleted nor replaced.
        if (userinfos == null) {
            return;
        }

        // Deleting by UserId before inserting keeps at most one row per user, which lets
        // getUserInfo use unique.
        deleteUserInfo(userinfos.getUserId());
        addUserInfo(userinfos);
    }

    public Userinfos getUserInfo(int userId) {
        // Looks up by UserId; unique returns null for an unknown user and throws if two rows share
        // the id.
        QueryBuilder<Userinfos> qb = getUserinfosDao().queryBuilder();
        qb.where(UserinfosDao.Properties.UserId.eq(userId));
        return qb.unique();
    }

    /*************************************************************************************************************
     * 基本信息表
     ************************************************************************************************************/

    public void addBasicInfos(BasicInfos basicInfos) {
        // insertOrReplace overwrites a row with the same primary key, so this one method covers
        // both add and update.
        DaoSession session = daoSession;
        BasicInfosDao basicInfosDao = session.getBasicInfosDao();
        basicInfosDao.insertOrReplace(basicInfos);
    }

    public BasicInfos getBasicInfos(long deviceId) {
        // The log line runs before the check below, so the value -1 is logged as well.
        DebugLog.d("添加设备信息did=" + deviceId);

        // A device id of -1 returns null at once, without querying the database.
        if (deviceId == -1) {
            return null;
        }

        DaoSession session = daoSession;
        BasicInfosDao basicInfosDao = session.getBasicInfosDao();
        QueryBuilder<BasicInfos> basicInfos = basicInfosDao.queryBuilder();
        basicInfos.where(BasicInfosDao.Properties.DId.eq(deviceId));
        // At most one BasicInfos row per DId is expected; unique throws when there are more.
        return basicInfos.unique();
    }

    /*************************************************************************************************************
     * 用户设备表
     ************************************************************************************************************/


    /**
     * 添加
     */
    public void addUserDeivce(UserDeivce userDeivce) {
        // Plain insert; updataUserDeivce removes the old row by Id before calling this.
        daoSession.getUserDeivceDao().insert(userDeivce);
    }

    /**
     * 查询
     */
    public boolean isUserDeivceSaved(int userId) {
        // Counts the devices stored under a user id; the result is true when there is at least
        // one.
        QueryBuilder<UserDeivce> queryBuilder = daoSession.getUserDeivceDao().queryBuilder();
        queryBuilder.where(UserDeivceDao.Properties.UserId.eq(userId)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * query all Deivce
     */
    public List<UserDeivce> getAllUserDeivce(int userId) {
        // All devices of the user, sorted by Id ascending; the list is empty when there are none.
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.UserId.eq(userId));
        qb.orderAsc(UserDeivceDao.Properties.Id);
        return qb.list();
    }

    public UserDeivce getUserDeivce(long id) {
        // Looks up a single device by its Id column, returning null when it is absent.
        return daoSession.getUserDeivceDao().queryBuilder()
                .where(UserDeivceDao.Properties.Id.eq(id)).unique();
    }

    public UserDeivce getIdByMac(String mac) {
        // Despite the name, this returns the whole UserDeivce row whose MacAddress equals mac, or
        // null when none does. It throws if the same address is stored twice.
        return daoSession.getUserDeivceDao().queryBuilder()
                .where(UserDeivceDao.Properties.MacAddress.eq(mac)).unique();
    }

    public void deleteUserDeivce(long id) {
        // Removes the device row or rows with this Id.
        daoSession.getUserDeivceDao().queryBuilder()
                .where(UserDeivceDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新
     */
    public void updataUserDeivce(UserDeivce userDeivce) {
        // Same delete-then-insert replacement as updataLongSit, keyed on the device row's Id
        // instead of a device id.
        deleteUserDeivce(userDeivce.getId());
        addUserDeivce(userDeivce);
    }

    /**************************************************************************************
     * 防丢器
     **************************************************************************************/
    public void addAntilostInfos(AntilostInfos antilostInfos) {
        // insertOrReplace makes repeated saves for the same primary key overwrite rather than
        // duplicate.
        DaoSession session = daoSession;
        AntilostInfosDao antilostInfosDao = session.getAntilostInfosDao();
        antilostInfosDao.insertOrReplace(antilostInfos);
    }

    public AntilostInfos getAntilostInfos(long deviceId) {
        // Reads the single anti-loss record of a device by DId, or null when none is saved.
        QueryBuilder<AntilostInfos> antilostInfosQueryBuilder = daoSession.getAntilostInfosDao().queryBuilder();
        antilostInfosQueryBuilder.where(AntilostInfosDao.Properties.DId.eq(deviceId));
        return antilostInfosQueryBuilder.unique();
    }

    /**************************************************************************************
     * 单位
     **************************************************************************************/
    public boolean isUnitsSaved(long did) {
        // Counting pattern as above; the result is true once a Units row exists for did.
        QueryBuilder<Units> queryBuilder = daoSession.getUnitsDao().queryBuilder();
        queryBuilder.where(UnitsDao.Properties.DId.eq(did)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    public void addUnits(Units units) {
        // Writing and updating both go through insertOrReplace; isUnitsSaved can be used to tell
        // whether a row was there before.
        daoSession.getUnitsDao().insertOrReplace(units);
    }

    public Units getUnits(long did) {
        return daoSession.getUnitsDao().queryBuilder()
                .where(UnitsDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 实时心率，血压数据表
     **************************************************************************************/
    public void addRealTimeHealthData(RealTimeHealthData realTimeHealthData) {
        daoSession.getRealTimeHealthDataDao().insertOrReplace(realTimeHealthData);
    }

    public RealTimeHealthData getRealTimeHealthData(long did) {
        // Returns the one stored real-time record for the device, or null; every add for the same
        // primary key replaces it.
        return daoSession.getRealTimeHealthDataDao().queryBuilder().where(RealTimeHealthDataDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * Function Infos
     **************************************************************************************/

    public void addFunctionInfos(FunctionInfos functionInfos) {
        // insertOrReplace, so the last FunctionInfos saved for a key wins.
        daoSession.getFunctionInfosDao().insertOrReplace(functionInfos);
    }

    public FunctionInfos getFunctionInfos(long deviceId) {
        return daoSession.getFunctionInfosDao().queryBuilder().where(FunctionInfosDao.Properties.DId.eq(deviceId)).unique();
    }

    /**************************************************************************************
     * find phone
     **************************************************************************************/
    public void addFindPhone(FindPhoneOnOff findPhoneOnOff) {
        daoSession.getFindPhoneOnOffDao().insertOrReplace(findPhoneOnOff);
    }

    public FindPhoneOnOff getFindPhone(long findPhoneOnOffId) {
        // The argument is matched against the DId column, so it must be a device id.
        return daoSession.getFindPhoneOnOffDao().queryBuilder().where(FindPhoneOnOffDao.Properties.DId.eq(findPhoneOnOffId)).unique();
    }

    /**************************************************************************************
     * 屏幕显示
     **************************************************************************************/
    public void addScreenMode(DisplayMode mode) {
        daoSession.getDisplayModeDao().insertOrReplace(mode);
    }

    public DisplayMode getScreenMode(long did) {
        // The display mode is looked up by device id; unique returns null when none has been
        // saved.
        return daoSession.getDisplayModeDao().queryBuilder().where(DisplayModeDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 心率间隔
     **************************************************************************************/
    public void addHeartRateInterval(HeartRateInterval interval) {
        daoSession.getHeartRateIntervalDao().insertOrReplace(interval);
    }

    public HeartRateInterval getHeartRateInterval(long did) {
        // Returns the stored heart-rate interval setting for the device, or null.
        return daoSession.getHeartRateIntervalDao().queryBuilder().where(HeartRateIntervalDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 心率模式
     **************************************************************************************/

    public void addHeartRateMode(HeartRateMode mode) {
        daoSession.getHeartRateModeDao().insertOrReplace(mode);
    }

    public boolean isHeartRateModeSaved(long did) {
        // Same counting pattern; the result is true when a heart-rate mode row exists for the
        // device.
        QueryBuilder<HeartRateMode> queryBuilder = daoSession.getHeartRateModeDao().queryBuilder();
        queryBuilder.where(HeartRateModeDao.Properties.DId.eq(did)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    public HeartRateMode getHeartRateMode(long did) {
        // At most one mode per device is expected, since addHeartRateMode replaces by primary key.
        return daoSession.getHeartRateModeDao().queryBuilder()
                .where(HeartRateModeDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 音乐开关
     **************************************************************************************/
    public void addMusicOnoff(MusicOnoff musicOnoff) {
        daoSession.getMusicOnoffDao().insertOrReplace(musicOnoff);
    }

    public MusicOnoff getMusicOnoff(long did) {
        // Per-device music switch, or null when it was never saved.
        return daoSession.getMusicOnoffDao().queryBuilder().where(MusicOnoffDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 免打扰
     **************************************************************************************/
    public void addDoNotDisturb(DoNotDisturb doNotDisturb) {
        daoSession.getDoNotDisturbDao().insertOrReplace(doNotDisturb);
    }

    public DoNotDisturb getDoNotDisturb(long did) {
        // Per-device do-not-disturb setting, or null.
        return daoSession.getDoNotDisturbDao().queryBuilder().where(DoNotDisturbDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 左右手模式
     **************************************************************************************/
    public void addHandMode(HandParam param) {
        daoSession.getHandParamDao().insertOrReplace(param);
    }

    public HandParam getHandMode(long did) {
        // Reads the HandParam row by device id; addHandMode writes the same type.
        return daoSession.getHandParamDao().queryBuilder().where(HandParamDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 提醒开关
     **************************************************************************************/
    public void addNotice(NoticeOnOff noticeOnOff) {
        daoSession.getNoticeOnOffDao().insertOrReplace(noticeOnOff);
    }

    public NoticeOnOff getNotice(long did) {
        // Per-device notice switches, or null.
        return daoSession.getNoticeOnOffDao().queryBuilder().where(NoticeOnOffDao.Properties.DId.eq(did)).unique();
    }

    /**************************************************************************************
     * 抬手手势
     **************************************************************************************/
    public void addUpHandGestrue(UpHandGestrue upHandGestrue) {
        daoSession.getUpHandGestrueDao().insertOrReplace(upHandGestrue);
    }

    public UpHandGestrue getUpHandGestrue(long did) {
        // Per-device raise-hand gesture setting, or null.
        return daoSession.getUpHandGestrueDao().queryBuilder().where(UpHandGestrueDao.Properties.DId.eq(did)).unique();
    }

    public boolean isUpHandSaved(long did) {
        QueryBuilder<UpHandGestrue> queryBuilder = daoSession.getUpHandGestrueDao().queryBuilder();
        // Same counting pattern; where persists on the builder, so the returned count is for did
        // only.
        queryBuilder.where(UpHandGestrueDao.Properties.DId.eq(did)).buildCount().count();
        return queryBuilder.buildCount().count() > 0;
    }

    /**************************************************************************************
     * ActivityData 跟活动相关
     **************************************************************************************/

    private ActivityDataDao getActivityDataDao() {
        // Shorthand for the activity-data DAO; daoSession must already be set.
        return daoSession.getActivityDataDao();
    }

    /**
     * 添加运动数据
     */
    public void addActivityData(ActivityData health) {
        // A null record is silently skipped, so callers can pass an unparsed result without a
        // check.
        if (health == null) {
            return;
        }
        getActivityDataDao().insert(health);
    }

    /**
     * 根据时间戳删除运动数据
     */
    public void deleteActivityDataByDate(long did, long date) {
        // Deletes only rows whose Date equals date exactly and whose DId matches. A row stamped
        // one unit apart stays.
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(qb.and(ActivityDataDao.Properties.DId.eq(did),
                ActivityDataDao.Properties.Date.eq(date))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据时间戳删除一个时间段的运动数据
     */
    public void deleteActivityDataByDate(long did, long startDate, long endDate) {
        // Both bounds are inclusive (ge and le). For example, start 1000 and end 2000 deletes rows
        // stamped 1000, 1500 and 2000 for the device.
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(qb.and(ActivityDataDao.Properties.DId.eq(did),
                ActivityDataDao.Properties.Date.ge(startDate),
                ActivityDataDao.Properties.Date.le(endDate)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据时间戳获取.集合
     */

    public List<ActivityData> getActivityDataByDate(long did, long startDate, long endDate) {
        // Inclusive range on the long Date stamp, newest first; the year, month, week and day
        // helpers all funnel into this method.
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(qb.and(ActivityDataDao.Properties.DId.eq(did),
                ActivityDataDao.Properties.Date.ge(startDate),
                ActivityDataDao.Properties.Date.le(endDate)));
        qb.orderDesc(ActivityDataDao.Properties.Date);
        return qb.list();
    }

    /**
     * 获取全部
     */
    public List<ActivityData> getAllActivityData(long did) {
        // All activity rows of the device, newest first.
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(ActivityDataDao.Properties.DId.eq(did));
        qb.orderDesc(ActivityDataDao.Properties.Date);
        return qb.list();
    }

    /**
     * 查询年.集合
     */
    public List<ActivityData> getActivityDataByYear(long did, int year) {
        // The range runs from TimeUtils' start stamp of 1 January to its end stamp of 31 December
        // of year.
        return getActivityDataByDate(did, TimeUtils.getDateToStampStart(year, 1, 1), TimeUtils.getDateToStampEnd(year, 12, 31));
    }

    /**
     * 查询月.集合
     */
    public List<ActivityData> getActivityDataByMonth(long did, int year, int month) {
        // The month's last day comes from getMaxDayByYearMonth(year, month) and is passed to
        // TimeUtils for the end stamp.
        return getActivityDataByDate(did, TimeUtils.getDateToStampStart(year, month, 1), TimeUtils.getDateToStampEnd(year, month, getMaxDayByYearMonth(year, month)));
    }

    /**
     * 查询周.集合
     */
    public List<ActivityData> getActivityDataByWeek(long did, int year, int week) {
        // The week bounds come back as Date objects, and getTime turns them into millisecond
        // stamps to compare against the Date column.
        return getActivityDataByDate(did, getWeekStartDate(year, week).getTime(), getWeekEndDate(year, week).getTime());
    }

    /**
     * 查询天.集合
     */
    public List<ActivityData> getActivityDataByDay(long did, int year, int month, int dayOfMonth) {
        // Start and end stamps of the same day give a one-day inclusive window.
        return getActivityDataByDate(did, TimeUtils.getDateToStampStart(year, month, dayOfMonth), TimeUtils.getDateToStampEnd(year, month, dayOfMonth));
    }

    public ActivityData getActivityDataByDate(long did, long date) {
        // Exact-stamp match for one device; unique returns null when no row has that stamp and
        // throws if several do.
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(qb.and(ActivityDataDao.Properties.DId.eq(did),
                ActivityDataDao.Properties.Date.eq(date)));
        return qb.unique();
    }


    /**************************************************************************************
     * 跟运动相关的
     **************************************************************************************/

    private HealthSportDao getHealthSportDao() {
        // Shorthand for the sport DAO on the shared session.
        return daoSession.getHealthSportDao();
    }

    private QueryBuilder<HealthSport> getHealthSportQb() {
        // Starts a builder already ordered newest first; callers only add their where clause, so
        // month, year, range and all-rows queries share this order.
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.orderDesc(HealthSportDao.Properties.Date);
        return qb;
    }

    /**
     * 添加运动数据
     */
    public void addHealthSport(HealthSport sport) {
        // A null sport record is ignored instead of inserted.
        if (sport == null) {
            return;
        }
        getHealthSportDao().insert(sport);
    }

    /**
     * 根据年月日删除运动数据
     */
    public void deleteHealthSport(long did, int year, int month, int day) {
        // Matches the stored Year, Month and Day columns rather than the Date column, so it
        // depends on those fields being filled when a row is added.
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Year.eq(year),
                HealthSportDao.Properties.Month.eq(month),
                HealthSportDao.Properties.Day.eq(day))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Deprecated
    public void deleteHealthSport(long did, Date date) {
        // Date.getMonth is zero-based, hence the +1 to get 1 to 12. getYear and getDate are passed
        // on as Date returns them, and date must not be null.
        @SuppressWarnings("deprecation") Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        @SuppressWarnings("deprecation") Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());

        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        // Deletes this device's sport rows whose Date lies within the day bounds, both ends
        // inclusive.
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Date.ge(startDate),
                HealthSportDao.Properties.Date.le(endDate))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllHealthSport() {
        // Empties the sport table for every device.
        getHealthSportDao().deleteAll();
    }

    public HealthSport getHealthSportByDay(long did, int year, int month, int day) {
        // Single-day lookup by the Year, Month and Day columns; unique throws if the day has more
        // than one row.
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Year.eq(year),
                HealthSportDao.Properties.Month.eq(month),
                HealthSportDao.Properties.Day.eq(day)));
        return qb.unique();
    }

    public List<HealthSport> getHealthSportByWeek(long did, int year, int week) {
        // The week goes through a Date range, whereas month and year match the stored Year and
        // Month columns.
        return getHealthSportByDate(did, getWeekStartDate(year, week), getWeekEndDate(year, week));
    }

    public List<HealthSport> getHealthSportByMonth(long did, int year, int month) {
        // Uses the preset builder, so the month's rows come newest first.
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Year.eq(year),
                HealthSportDao.Properties.Month.eq(month)));
        return qb.list();
    }

    public List<HealthSport> getHealthSportByYear(long did, int year) {
        // All of the device's rows whose Year column equals year, newest first.
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Year.eq(year)));
        return qb.list();
    }

    public List<HealthSport> getHealthSportByDate(long did, Date startDate, Date endDate) {
        // Inclusive Date range for one device, newest first.
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Date.ge(startDate),
                HealthSportDao.Properties.Date.le(endDate)));
        return qb.list();
    }

    public List<HealthSport> getAllHealthSport(long did) {
        // Every sport row of the device, newest first.
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        qb.where(HealthSportDao.Properties.DId.eq(did));
        return qb.list();
    }

    @Deprecated
    public HealthSport getHealthSport(long did, Date date) {
        // A null date yields a new empty HealthSport rather than null. A date with no stored row
        // still returns null from unique.
        if (date == null) {
            return new HealthSport();
        }
        @SuppressWarnings("deprecation") Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        @SuppressWarnings("deprecation") Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        // The day window is applied to the Date column, both ends inclusive.
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.where(qb.and(HealthSportDao.Properties.DId.eq(did),
                HealthSportDao.Properties.Date.ge(startDate),
                HealthSportDao.Properties.Date.le(endDate)));
        return qb.unique();
    }

    /**************************************************************************************
     * 时间表
     **************************************************************************************/

    private HealthSportItemDao getHealthSportItemDao() {
        // Shorthand for the sport-item DAO.
        return daoSession.getHealthSportItemDao();
    }

    /**
     * 添加时间表数据
     */
    public void addHealthSportItem(HealthSportItem sportitem) {
        // Null items are skipped.
        if (sportitem == null) {
            return;
        }
        getHealthSportItemDao().insert(sportitem);
    }

    @Deprecated
    public void deleteHealthSportItem(long sportDataId, Date date) {
        // Same Date splitting as above: the month is zero-based, so +1.
        @SuppressWarnings("deprecation") Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        @SuppressWarnings("deprecation") Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        // Items are keyed by SportDataId rather than by device id; only items of that parent
        // within the day are deleted.
        qb.where(qb.and(HealthSportItemDao.Properties.Date.ge(startDate),
                HealthSportItemDao.Properties.Date.le(endDate),
                HealthSportItemDao.Properties.SportDataId.eq(sportDataId))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteHealthSportItemByDate(long sportDataId, int year, int month, int day) {
        // Here the year, month and day are passed straight in, with no Date splitting, before
        // building the inclusive window.
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(qb.and(HealthSportItemDao.Properties.Date.ge(startDate),
                HealthSportItemDao.Properties.Date.le(endDate),
                HealthSportItemDao.Properties.SportDataId.eq(sportDataId))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearHealthSportItem() {
        // Removes every sport item for all parents.
        getHealthSportItemDao().deleteAll();
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(long sportDataId, Date date) {
        // Splits date as above and delegates to the private range query, so results come in
        // ascending Date order.
        return getHealthSportItemByDate(sportDataId, getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate()), getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate()));
    }

    public List<HealthSportItem> getAllHealthSportItem(long sportDataId) {
        // All items of one parent, newest first.
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(HealthSportItemDao.Properties.SportDataId.eq(sportDataId));
        qb.orderDesc(HealthSportItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * 根据时间段获取时间表集合
     */
    private List<HealthSportItem> getHealthSportItemByDate(long sportDataId, Date startDate, Date endDate) {
        // Ascending Date order here, unlike getAllHealthSportItem, which sorts newest first.
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(qb.and(HealthSportItemDao.Properties.SportDataId.eq(sportDataId),
                HealthSportItemDao.Properties.Date.ge(startDate),
                HealthSportItemDao.Properties.Date.le(endDate)));
        qb.orderAsc(HealthSportItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthSportItem> getHealthSportItemByDay(long sportDataId, int year, int month, int day) {
        // The day window is built from the passed year, month and day.
        return getHealthSportItemByDate(sportDataId, getDayStartDate(year, month, day), getDayEndDate(year, month,
                day));
    }

    public List<HealthSportItem> getHealthSportItemByWeek(long sportDataId, int year, int week) {
        // The window comes from the week start and end helpers.
        return getHealthSportItemByDate(sportDataId, getWeekStartDate(year, week), getWeekEndDate(year, week));
    }

    public List<HealthSportItem> getHealthSportItemByMonth(long sportDataId, int year, int month) {
        // Starts on day 1 and ends on the day that getMaxDayByYearMonth returns for year and month
        // - 1.
        return getHealthSportItemByDate(sportDataId, getDayStartDate(year, month, 1), getDayEndDate(year, month,
                getMaxDayByYearMonth(year, month - 1)));
    }

    public List<HealthSportItem> getHealthSportItemByYear(long sportDataId, int year) {
        // 1 January to 31 December of year, both inclusive.
        return getHealthSportItemByDate(sportDataId, getDayStartDate(year, 1, 1), getDayEndDate(year, 12, 31));
    }

    //****************************************************************睡眠表

    private healthSleepDao getHealthSleepDao() {
        // Shorthand for the sleep DAO.
        return daoSession.getHealthSleepDao();
    }

    /**
     * 添加睡眠数据
     */
    public void addHealthSleep(healthSleep sleep) {
        // A null sleep record is skipped.
        if (sleep == null) {
            return;
        }
        getHealthSleepDao().insert(sleep);
    }

    /**
     * 根据日期删除睡眠数据
     */
    @Deprecated
    public void deleteHealthSleep(long did, Date date) {
        // Splits date into year, month + 1 (getMonth is zero-based) and day for the day window.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());

        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // The did argument is matched against the SleepDataId column, not DId, together with the
        // inclusive day window.
        qb.where(qb.and(healthSleepDao.Properties.Date.ge(startDate),
                healthSleepDao.Properties.Date.le(endDate),
                healthSleepDao.Properties.SleepDataId.eq(did))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据年月日删除睡眠数据
     */
    public void deleteHealthSleepByDate(long sleepDataId, int year, int month, int day) {
        // Matches the Year, Month and Day columns plus SleepDataId instead of a Date range.
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(qb.and(healthSleepDao.Properties.SleepDataId.eq(sleepDataId),
                healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month),
                healthSleepDao.Properties.Day.eq(day))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearHealthSleep() {
        // Empties the sleep table for all devices.
        getHealthSleepDao().deleteAll();
    }

    /**
     * 根据日期获取睡眠数据
     */

    public healthSleep getHealthSleep(long did, Date date) {
        // date must be non-null, because its getters are called before any query is built.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // Device id plus the inclusive day window; unique throws if the day holds more than one
        // sleep row.
        qb.where(qb.and(healthSleepDao.Properties.DId.eq(did),
                healthSleepDao.Properties.Date.ge(startDate),
                healthSleepDao.Properties.Date.le(endDate)));
        return qb.unique();
    }

    public List<healthSleep> getAllHealthSleep(long did) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(did));
        // All sleep rows of the device, newest first.
        qb.orderDesc(healthSleepDao.Properties.Date);
        return qb.list();
    }

    public List<healthSleep> getHealthSleepByYear(long did, int year) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // Filters on the Year column and sets no ordering, so the row order is whatever the
        // database returns.
        qb.where(qb.and(healthSleepDao.Properties.DId.eq(did),
                healthSleepDao.Properties.Year.eq(year)));
        return qb.list();
    }

    public List<healthSleep> getHealthSleepByMonth(long did, int year, int month) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // Filters on the Year and Month columns; no ordering is set.
        qb.where(qb.and(healthSleepDao.Properties.DId.eq(did),
                healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month)));
        return qb.list();
    }

    public List<healthSleep> getHealthSleepByWeek(long did, int year, int week) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // The week uses Date bounds, since there is no week column in the filter.
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);
        qb.where(qb.and(healthSleepDao.Properties.DId.eq(did),
                healthSleepDao.Properties.Date.ge(startDate),
                healthSleepDao.Properties.Date.le(endDate)));
        return qb.list();
    }

    public healthSleep getHealthSleepByDay(long did, int year, int month, int day) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        // Single day by the Year, Month and Day columns; returns null when there is no row.
        qb.where(qb.and(healthSleepDao.Properties.DId.eq(did),
                healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month),
                healthSleepDao.Properties.Day.eq(day)));
        return qb.unique();
    }

    //****************************************************************睡眠时间表

    private healthSleepItemDao getHealthSleepItemDao() {
        // Shorthand for the sleep-item DAO.
        return daoSession.getHealthSleepItemDao();
    }

    /**
     * 添加睡眠时间表
     */
    public void addHealthSleepItem(healthSleepItem sleepItem) {
        // No null check here, unlike the other add methods, so the argument goes straight to
        // insert.
        getHealthSleepItemDao().insert(sleepItem);
    }

    /**
     * 根据日期删除睡眠时间表
     */
    public void deleteHealthSleepItem(long sleepDataId, Date date) {
        // Same day window derived from a Date, with the month shifted by +1.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        // Removes the items of one SleepDataId within the day, both bounds inclusive.
        qb.where(qb.and(healthSleepItemDao.Properties.Date.ge(startDate),
                healthSleepItemDao.Properties.Date.le(endDate),
                healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据年月日删除睡眠时间表
     */
    public void deleteHealthSleepItem(long sleepDataId, int year, int month, int day) {
        // An overload taking year, month and day directly, with no Date conversion.
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(qb.and(healthSleepItemDao.Properties.Date.ge(startDate),
                healthSleepItemDao.Properties.Date.le(endDate),
                healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId))).buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    public void clearHealthSleepItem() {
        // Removes every sleep item for all parents.
        getHealthSleepItemDao().deleteAll();
    }

    @Deprecated
    public List<healthSleepItem> getHealthSleepItem(long sleepDataId, Date date) {
        // The day window is derived from date; date must be non-null.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(qb.and(healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId),
                healthSleepItemDao.Properties.Date.ge(startDate),
                healthSleepItemDao.Properties.Date.le(endDate)));
        // Newest first.
        qb.orderDesc(healthSleepItemDao.Properties.Date);
        return qb.list();
    }

    public List<healthSleepItem> getAllHealthSleepItem(long sleepDataId) {
        // All items of one parent, newest first.
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId));
        qb.orderDesc(healthSleepItemDao.Properties.Date);
        return qb.list();
    }

    public List<healthSleepItem> getHealthSleepItemByDate(long sleepDataId, Date startDate, Date endDate) {
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        // Inclusive range query, newest first; the year, month, week and day helpers below
        // delegate here.
        qb.where(qb.and(healthSleepItemDao.Properties.SleepDataId.eq(sleepDataId),
                healthSleepItemDao.Properties.Date.ge(startDate),
                healthSleepItemDao.Properties.Date.le(endDate)));
        qb.orderDesc(healthSleepItemDao.Properties.Date);
        return qb.list();
    }

    public List<healthSleepItem> getHealthSleepItemByYear(long sleepDataId, int year) {
        // A whole-year window for the parent id.
        return getHealthSleepItemByDate(sleepDataId, getDayStartDate(year, 1, 1), getDayEndDate(year, 12, 31));
    }

    public List<healthSleepItem> getHealthSleepItemByMonth(long sleepDataId, int year, int month) {
        // The month ends on the day getMaxDayByYearMonth returns for year and month - 1.
        return getHealthSleepItemByDate(sleepDataId, getDayStartDate(year, month, 1), getDayEndDate(year, month,
                getMaxDayByYearMonth(year, month - 1)));
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(long sleepDataId, int year, int week) {
        // Week bounds from the week helpers.
        return getHealthSleepItemByDate(sleepDataId, getWeekStartDate(year, week), getWeekEndDate(year, week));
    }

    public List<healthSleepItem> getHealthSleepItemByDay(long sleepDataId, int year, int month, int day) {
        // A one-day window from the passed year, month and day.
        return getHealthSleepItemByDate(sleepDataId, getDayStartDate(year, month, day), getDayEndDate(year, month,
                day));
    }

    //******************************************心率表*******************************************

    private HealthHeartRateDao getHealthHeartRateDao() {
        // Shorthand for the heart-rate DAO.
        return daoSession.getHealthHeartRateDao();
    }

    /**
     * 添加心率数据
     */
    public void addHealthRate(HealthHeartRate heartRate) {
        // A null record is skipped.
        if (heartRate == null) {
            return;
        }
        getHealthHeartRateDao().insert(heartRate);
    }

    /**
     * 根据年月日删除心率数据
     */
    public void deleteHeartRateByDate(long did, int year, int month, int day) {
        // Deletes this device's rows for the day by the Year, Month and Day columns.
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateDao.Properties.Year.eq(year),
                HealthHeartRateDao.Properties.Month.eq(month),
                HealthHeartRateDao.Properties.Day.eq(day),
                HealthHeartRateDao.Properties.DId.eq(did))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Deprecated
    public void deleteHealthHeart(long rateDataId, Date date) {
        // The month from Date.getMonth is zero-based, so +1 before building the day window.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());

        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // Filters on RateDataId, not device id, within the inclusive day window.
        qb.where(qb.and(HealthHeartRateDao.Properties.Date.ge(startDate),
                HealthHeartRateDao.Properties.Date.le(endDate),
                HealthHeartRateDao.Properties.RateDataId.eq(rateDataId))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearHealthHeart() {
        // Empties the heart-rate table for all devices.
        getHealthHeartRateDao().deleteAll();
    }

    @Deprecated
    public HealthHeartRate getHeartRate(long rateDataId, Date date) {
        // The day window is derived from date as in deleteHealthHeart.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());

        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // Keyed by RateDataId; unique returns null for an empty day and throws if several rows
        // fall in it.
        qb.where(qb.and(HealthHeartRateDao.Properties.Date.ge(startDate),
                HealthHeartRateDao.Properties.Date.le(endDate),
                HealthHeartRateDao.Properties.RateDataId.eq(rateDataId)));
        return qb.unique();

    }

    @Deprecated
    public HealthHeartRate getHealthRate(long did, Date date) {
        // The same Date-to-day window as above, but this lookup is by device id.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        // The second queryBuilder only builds the combined condition through and; the condition is
        // applied to the first builder through where.
        return getHealthHeartRateDao().queryBuilder().where(getHealthHeartRateDao().queryBuilder().and(HealthHeartRateDao.Properties.Date.ge
                (startDate), HealthHeartRateDao.Properties.Date.le(endDate), HealthHeartRateDao.Properties.DId.eq(did)))
                .unique();
    }

    public List<HealthHeartRate> getAllHealthHeartRate(long rateDataId) {
        // All rows of one RateDataId, newest first.
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        qb.where(HealthHeartRateDao.Properties.RateDataId.eq(rateDataId));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRate> getHealthHeartRateByYear(long did, int year) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // Year column filter for the device, oldest first.
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(did),
                HealthHeartRateDao.Properties.Year.eq(year)));
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRate> getHealthHeartRateByMonth(long did, int year, int month) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // Year and Month column filter, oldest first.
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(did),
                HealthHeartRateDao.Properties.Year.eq(year),
                HealthHeartRateDao.Properties.Month.eq(month)));
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRate> getHealthHeartRateByWeek(long did, int year, int week) {
        // The week goes through the Date-range query, so it comes newest first.
        return getHealthHeartRateByDate(did, getWeekStartDate(year, week), getWeekEndDate(year, week));
    }

    public List<HealthHeartRate> getHealthHeartRateByDate(long did, Date startDate, Date endDate) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // Inclusive Date window, newest first.
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(did),
                HealthHeartRateDao.Properties.Date.ge(startDate),
                HealthHeartRateDao.Properties.Date.le(endDate)));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    public HealthHeartRate getHealthHeartRateByDay(long did, int year, int month, int day) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        // The Year, Month and Day columns for one device; unique expects at most one row, so the
        // ordering set next does not change the result.
        qb.where(qb.and(HealthHeartRateDao.Properties.DId.eq(did),
                HealthHeartRateDao.Properties.Year.eq(year),
                HealthHeartRateDao.Properties.Month.eq(month),
                HealthHeartRateDao.Properties.Day.eq(day)));
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return qb.unique();
    }

    private boolean isIsShowNormalTimeFormat() {
        return ProtocolUtils.getInstance().isIsShowNormalTimeFormat();
    }
    //*************************************心率时间表***********************************

    private HealthHeartRateItemDao getHealthHeartRateItemDao() {
        // Shorthand for the heart-rate item DAO.
        return daoSession.getHealthHeartRateItemDao();
    }

    /**
     * 添加心率时间表数据
     */
    public void addHealthRateItem(HealthHeartRateItem rateItem) {
        // A null item is skipped.
        if (rateItem == null) {
            return;
        }
        getHealthHeartRateItemDao().insert(rateItem);
    }

    @Deprecated
    public void deleteHealthRateItem(Date date) {
        // The day window is derived from date with the month shifted by +1.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        // No parent id is in the filter, so items of every RateDataId in that day are deleted.
        qb.where(qb.and(HealthHeartRateItemDao.Properties.Date.ge(startDate),
                HealthHeartRateItemDao.Properties.Date.le(endDate))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteHeartRateItemByDate(long rateDataId, int year, int month, int day) {
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        // The day bounds are built from the passed year, month and day, then combined with the
        // parent id.
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        qb.where(qb.and(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId),
                HealthHeartRateItemDao.Properties.Date.ge(startDate),
                HealthHeartRateItemDao.Properties.Date.le(endDate))).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearHealthRateItem() {
        // Removes every heart-rate item for all parents.
        getHealthHeartRateItemDao().deleteAll();
    }

    @Deprecated
    public List<HealthHeartRateItem> getHealthRateItem(long rateDataId, Date date) {
        // Day window from date; date must be non-null.
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date
                .getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate
                ());
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId),
                HealthHeartRateItemDao.Properties.Date.ge(startDate),
                HealthHeartRateItemDao.Properties.Date.le(endDate)));
        // Oldest first, unlike the range and all-items queries below, which sort newest first.
        qb.orderAsc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRateItem> getAllHealthHeartRateItem(long rateDataId) {
        // All items of one parent, newest first.
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        qb.where(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByYear(long rateDataId, int year) {
        // A whole-year window, 1 January to 31 December.
        return getHealthHeartRateItemByDate(rateDataId, getDayStartDate(year, 1, 1), getDayEndDate(year, 12, 31));
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(long rateDataId, int year, int month) {
        // The month ends on the day that getMaxDayByYearMonth returns for year and month - 1.
        return getHealthHeartRateItemByDate(rateDataId, getDayStartDate(year, month, 1),
                getDayEndDate(year, month, getMaxDayByYearMonth(year, month - 1)));
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(long rateDataId, int year, int week) {
        // Week bounds from the week helpers.
        return getHealthHeartRateItemByDate(rateDataId, getWeekStartDate(year, week), getWeekEndDate(year, week));
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDate(long rateDataId, Date startDate, Date endDate) {
        // Inclusive Date window for one parent, newest first; the year, month, week and day
        // helpers delegate here.
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        qb.where(qb.and(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId),
                HealthHeartRateItemDao.Properties.Date.ge(startDate),
                HealthHeartRateItemDao.Properties.Date.le(endDate)));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDay(long rateDataId, int year, int month, int day) {
        // A one-day window built from the passed year, month and day.
        return getHealthHeartRateItemByDate(rateDataId, getDayStartDate(year, month, day), getDayEndDate(year, month,
                day));
    }

    //*******************************血压表******************************

    public void addHealthBloodPressed(HealthBloodPressed bloodPressed) {

    }

    public void addHealthBloodPressedItem(HealthBloodPressedItem bloodPressedItem) {

    }

    public void deleteAllHealthBloodPressed() {
    }

    public void deleteAllHealthBloodPressedItem() {
    }

    public void deleteHealthBloodPressedByDate(long sportStepDataId, Date date) {
    }

    public void deleteHealthBloodPressedByDate(long sportStepDataId, Date startDate, Date endDate) {
    }

    public void deleteHealthBloodPressedItemByDate(Date date) {
    }

    public void deleteHealthBloodPressedItemByDate(Date startDate, Date endDate) {
    }

    public List<HealthBloodPressed> getAllHealthBloodPressed() {
        return null;
    }

    public List<HealthBloodPressedItem> getAllHealthBloodPressedItem() {
        return null;
    }

    public HealthBloodPressed getHealthBloodPressedByDate(Date date) {
        return null;
    }

    public List<HealthBloodPressed> getHealthBloodPressedByDate(Date startDate, Date endDate) {
        return null;
    }

    public HealthBloodPressedItem getHealthBloodPressedItemByDate(Date date) {
        return null;
    }

    public List<HealthBloodPressedItem> getHealthBloodPressedItemByDate(Date startDate, Date endDate) {
        return null;
    }
}
