package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for ACTIVITY_DATA with no primary key (key type Void).
 */
public class ActivityDataDao extends AbstractDao<ActivityData, Void> {

    public static final String TABLENAME = "ACTIVITY_DATA";

    /**
     * Properties of entity ActivityData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property ActivityData = new Property(2, String.class, "activityData", false, "ACTIVITY_DATA");
    }


    public ActivityDataDao(DaoConfig config) {
        super(config);
    }

    public ActivityDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_DATA\" (" +
                "\"D_ID\" INTEGER NOT NULL," + // 0: dId
                "\"DATE\" INTEGER NOT NULL," + // 1: date
                "\"ACTIVITY_DATA\" TEXT);"); // 2: activityData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDate());
        String activityData = entity.getActivityData();
        if (activityData != null) {
            stmt.bindString(3, activityData);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public ActivityData readEntity(Cursor cursor, int offset) {
        ActivityData entity = new ActivityData(
            cursor.getLong(offset + 0), // dId
            cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // activityData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ActivityData entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setActivityData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected Void updateKeyAfterInsert(ActivityData entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(ActivityData entity) {
        return null;
    }

}
