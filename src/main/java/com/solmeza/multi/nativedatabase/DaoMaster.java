/*
 * Central greenDAO entry point for this app's SQLite schema: it creates or drops the full set of
 * entity tables, upgrades older databases one version at a time, and hands out sessions.
 * OpenHelper builds a fresh database directly at SCHEMA_VERSION through createAllTables.
 * DevOpenHelper instead runs doSql once per version step when an existing file is older. The
 * DaoMaster instance registers the same DAO classes, so its config map feeds every DaoSession it
 * creates. Adding an entity means updating createAllTables, dropAllTables, the constructor, and a
 * new doSql case, with a SCHEMA_VERSION bump.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmeza.multi.util.DebugLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * This class takes care of everything related to greenDAO what is common for all sessions, e.g. the database and identity scopes.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes onUpgrade call
     * doSql for the previous top version, so that version needs a matching case.
     */
    public static final int SCHEMA_VERSION = 5;
    /**
     * One shared instance serves every migration step; only the version 3 and version 4 cases use
     * it, passing the DAO class of each table to add.
     */
    private static final DBMigHelper helper = new DBMigHelper();

    /**
     * onCreate calls this with ifNotExists false, so each table is created without an IF NOT
     * EXISTS guard. A new install gets these tables directly and never runs doSql, so this list
     * must include every table the migrations add.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AlarmNotifyDao.createTable(db, ifNotExists);
        LongSitDao.createTable(db, ifNotExists);
        UserinfosDao.createTable(db, ifNotExists);
        BasicInfosDao.createTable(db, ifNotExists);
        UserDeivceDao.createTable(db, ifNotExists);
        AntilostInfosDao.createTable(db, ifNotExists);
        UnitsDao.createTable(db, ifNotExists);
        RealTimeHealthDataDao.createTable(db, ifNotExists);
        UpHandGestrueDao.createTable(db, ifNotExists);
        HealthSportDao.createTable(db, ifNotExists);
        HealthSportItemDao.createTable(db, ifNotExists);
        healthSleepDao.createTable(db, ifNotExists);
        healthSleepItemDao.createTable(db, ifNotExists);
        HealthHeartRateDao.createTable(db, ifNotExists);
        HealthHeartRateItemDao.createTable(db, ifNotExists);
        FindPhoneOnOffDao.createTable(db, ifNotExists);
        FunctionInfosDao.createTable(db, ifNotExists);
        NoticeOnOffDao.createTable(db, ifNotExists);
        DisplayModeDao.createTable(db, ifNotExists);
        DoNotDisturbDao.createTable(db, ifNotExists);
        MusicOnoffDao.createTable(db, ifNotExists);
        HeartRateIntervalDao.createTable(db, ifNotExists);
        HeartRateModeDao.createTable(db, ifNotExists);
        HandParamDao.createTable(db, ifNotExists);
        ActivityDataDao.createTable(db, ifNotExists);
        HealthBloodPressedDao.createTable(db, ifNotExists);
        HealthBloodPressedItemDao.createTable(db, ifNotExists);
        HealthBloodPressedItemAvgDao.createTable(db, ifNotExists);
        FitnessDataDao.createTable(db, ifNotExists);
    }

    /**
     * Drops tables in the same order as createAllTables; with ifExists false, dropping a table
     * that is missing raises an SQL error and stops the remaining drops.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AlarmNotifyDao.dropTable(db, ifExists);
        LongSitDao.dropTable(db, ifExists);
        UserinfosDao.dropTable(db, ifExists);
        BasicInfosDao.dropTable(db, ifExists);
        UserDeivceDao.dropTable(db, ifExists);
        AntilostInfosDao.dropTable(db, ifExists);
        UnitsDao.dropTable(db, ifExists);
        RealTimeHealthDataDao.dropTable(db, ifExists);
        UpHandGestrueDao.dropTable(db, ifExists);
        HealthSportDao.dropTable(db, ifExists);
        HealthSportItemDao.dropTable(db, ifExists);
        healthSleepDao.dropTable(db, ifExists);
        healthSleepItemDao.dropTable(db, ifExists);
        HealthHeartRateDao.dropTable(db, ifExists);
        HealthHeartRateItemDao.dropTable(db, ifExists);
        FindPhoneOnOffDao.dropTable(db, ifExists);
        FunctionInfosDao.dropTable(db, ifExists);
        NoticeOnOffDao.dropTable(db, ifExists);
        DisplayModeDao.dropTable(db, ifExists);
        DoNotDisturbDao.dropTable(db, ifExists);
        MusicOnoffDao.dropTable(db, ifExists);
        HeartRateIntervalDao.dropTable(db, ifExists);
        HeartRateModeDao.dropTable(db, ifExists);
        HandParamDao.dropTable(db, ifExists);
        ActivityDataDao.dropTable(db, ifExists);
        HealthBloodPressedDao.dropTable(db, ifExists);
        HealthBloodPressedItemDao.dropTable(db, ifExists);
        HealthBloodPressedItemAvgDao.dropTable(db, ifExists);
        FitnessDataDao.dropTable(db, ifExists);
    }

    /**
     * Each case moves the schema from version oldVersion to oldVersion + 1, and the caller
     * supplies the steps in order. For example, an old version of 2 upgraded to 5 runs cases 2, 3
     * and 4. Any version without a case, such as 5, matches nothing and changes nothing.
     */
    public static void doSql(int oldVersion, SQLiteDatabase db) {
        switch (oldVersion) {
            case 1:
                DebugLog.d("doSql=" + oldVersion);
                // Plain CREATE TABLE, so this step throws if ACTIVITY_DATA already exists.
                db.execSQL("CREATE TABLE \"ACTIVITY_DATA\" (\"D_ID\" INTEGER NOT NULL ,\"DATE\" INTEGER NOT NULL ,\"ACTIVITY_DATA\" TEXT);");
                break;
            case 2:
                DebugLog.d("doSql=" + oldVersion);
                // Adds the CALENDARON_OFF column by rebuilding the table: rename the old table,
                // create the new layout, copy the rows, then drop the renamed table. The rename
                // has to come first because the new table reuses the NOTICE_ON_OFF name.
                db.execSQL("ALTER TABLE NOTICE_ON_OFF RENAME TO T_NOTICE_ON_OFF");
                db.execSQL("CREATE TABLE \"NOTICE_ON_OFF\" (\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," +
                        "\"CALLON_OFF\" INTEGER NOT NULL ,\"MSGON_OFF\" INTEGER NOT NULL ,\"EMAILON_OFF\" INTEGER NOT NULL ," +
                        "\"WXON_OFF\" INTEGER NOT NULL ,\"QQON_OFF\" INTEGER NOT NULL ,\"WEIBOON_OFF\" INTEGER NOT NULL ," +
                        "\"FACEBOOKON_OFF\" INTEGER NOT NULL ,\"TWITTERON_OFF\" INTEGER NOT NULL ,\"WHATSAPPON_OFF\" INTEGER NOT NULL ," +
                        "\"MESSENGERON_OFF\" INTEGER NOT NULL ,\"INSTAGRAMON_OFF\" INTEGER NOT NULL ,\"LINKEDINON_OFF\" INTEGER NOT NULL ," +
                        "\"CALENDARON_OFF\" INTEGER NOT NULL );");
                // Copies the thirteen existing columns row for row, keeping each D_ID primary key.
                // The new CALENDARON_OFF column is filled with the quoted "false" value for every
                // copied row.
                db.execSQL("insert into NOTICE_ON_OFF(D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, CALENDARON_OFF)" +
                        " select D_ID, CALLON_OFF, MSGON_OFF, EMAILON_OFF, WXON_OFF, QQON_OFF, WEIBOON_OFF, FACEBOOKON_OFF, TWITTERON_OFF, WHATSAPPON_OFF, MESSENGERON_OFF, INSTAGRAMON_OFF, LINKEDINON_OFF, \"false\" from T_NOTICE_ON_OFF");
                // Runs only after the copy, because the copy reads from this table.
                db.execSQL("DROP TABLE T_NOTICE_ON_OFF");
                break;
            case 3:
                // Step from version 3 to 4, which adds the three blood-pressure tables.
                helper.onAddTable(db, HealthBloodPressedDao.class);
                helper.onAddTable(db, HealthBloodPressedItemDao.class);
                helper.onAddTable(db, HealthBloodPressedItemAvgDao.class);
                break;
            case 4:
                // Step from version 4 to 5, which adds the fitness data table.
                helper.onAddTable(db, FitnessDataDao.class);
                break;
        }
    }

    /**
     * Upgrades the database by running each migration step from the old to the new schema version.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // This method calls doSql steps in sequence and does not call dropAllTables.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion
                    + " to " + newVersion + " by dropping all tables");
            DebugLog.d("oldVersion===" + oldVersion + ",newVersion===" + newVersion);
            // The loop is half-open, so upgrading from 1 to 5 runs doSql(1) through doSql(4).
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception in any step
            // rolls back every step and leaves the stored version unchanged.
            if (newVersion > 1) {
                for (int version = oldVersion; version < newVersion; version++) {
                    doSql(version, db);
                }
            }

        }
    }

    /**
     * Fixes the version that SQLiteOpenHelper compares against the version stored in the database
     * file. A fresh database goes straight to onCreate and never reaches doSql.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version "
                    + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * AbstractDaoMaster builds a DAO config for each registered class and stores it in
     * daoConfigMap. Both newSession methods hand that map to DaoSession, so any DAO missing here
     * is unavailable in sessions.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmNotifyDao.class);
        registerDaoClass(LongSitDao.class);
        registerDaoClass(UserinfosDao.class);
        registerDaoClass(BasicInfosDao.class);
        registerDaoClass(UserDeivceDao.class);
        registerDaoClass(AntilostInfosDao.class);
        registerDaoClass(UnitsDao.class);
        registerDaoClass(RealTimeHealthDataDao.class);
        registerDaoClass(UpHandGestrueDao.class);
        registerDaoClass(HealthSportDao.class);
        registerDaoClass(HealthSportItemDao.class);
        registerDaoClass(healthSleepDao.class);
        registerDaoClass(healthSleepItemDao.class);
        registerDaoClass(HealthHeartRateDao.class);
        registerDaoClass(HealthHeartRateItemDao.class);
        registerDaoClass(FindPhoneOnOffDao.class);
        registerDaoClass(FunctionInfosDao.class);
        registerDaoClass(NoticeOnOffDao.class);
        registerDaoClass(DisplayModeDao.class);
        registerDaoClass(DoNotDisturbDao.class);
        registerDaoClass(MusicOnoffDao.class);
        registerDaoClass(HeartRateIntervalDao.class);
        registerDaoClass(HeartRateModeDao.class);
        registerDaoClass(HandParamDao.class);
        registerDaoClass(ActivityDataDao.class);
        registerDaoClass(HealthBloodPressedDao.class);
        registerDaoClass(HealthBloodPressedItemDao.class);
        registerDaoClass(HealthBloodPressedItemAvgDao.class);
        registerDaoClass(FitnessDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, in which a session caches loaded entities so that
        // repeated loads of the same key can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to skip
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
