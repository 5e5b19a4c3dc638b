package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for HEALTH_SPORT_ITEM with no primary key (key type Void).
 */
public class HealthSportItemDao extends AbstractDao<HealthSportItem, Void> {

    public static final String TABLENAME = "HEALTH_SPORT_ITEM";

    /**
     * Properties of entity HealthSportItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SportDataId = new Property(0, long.class, "sportDataId", false, "SPORT_DATA_ID");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property StepCount = new Property(2, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property Calory = new Property(3, int.class, "calory", false, "CALORY");
        public final static Property Distance = new Property(4, int.class, "distance", false, "DISTANCE");
        public final static Property ActiveTime = new Property(5, int.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
    }


    public HealthSportItemDao(DaoConfig config) {
        super(config);
    }

    public HealthSportItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SPORT_ITEM\" (" +
                "\"SPORT_DATA_ID\" INTEGER NOT NULL," + // 0: sportDataId
                "\"IS_UPLOAD\" INTEGER NOT NULL," + // 1: isUpload
                "\"STEP_COUNT\" INTEGER NOT NULL," + // 2: stepCount
                "\"CALORY\" INTEGER NOT NULL," + // 3: calory
                "\"DISTANCE\" INTEGER NOT NULL," + // 4: distance
                "\"ACTIVE_TIME\" INTEGER NOT NULL," + // 5: activeTime
                "\"DATE\" INTEGER);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SPORT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HealthSportItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSportDataId());
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(3, entity.getStepCount());
        stmt.bindLong(4, entity.getCalory());
        stmt.bindLong(5, entity.getDistance());
        stmt.bindLong(6, entity.getActiveTime());
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date.getTime());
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
    public HealthSportItem readEntity(Cursor cursor, int offset) {
        HealthSportItem entity = new HealthSportItem(
            cursor.getLong(offset + 0), // sportDataId
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.getInt(offset + 2), // stepCount
            cursor.getInt(offset + 3), // calory
            cursor.getInt(offset + 4), // distance
            cursor.getInt(offset + 5), // activeTime
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthSportItem entity, int offset) {
        entity.setSportDataId(cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setStepCount(cursor.getInt(offset + 2));
        entity.setCalory(cursor.getInt(offset + 3));
        entity.setDistance(cursor.getInt(offset + 4));
        entity.setActiveTime(cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    @Override
    protected Void updateKeyAfterInsert(HealthSportItem entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(HealthSportItem entity) {
        return null;
    }

}
