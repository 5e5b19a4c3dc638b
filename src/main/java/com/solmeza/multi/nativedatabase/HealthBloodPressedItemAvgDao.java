package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for HEALTH_BLOOD_PRESSED_ITEM_AVG with no primary key (key type Void).
 */
public class HealthBloodPressedItemAvgDao extends AbstractDao<HealthBloodPressedItemAvg, Void> {

    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED_ITEM_AVG";

    /**
     * Properties of entity HealthBloodPressedItemAvg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property AvgDiastolic = new Property(1, int.class, "avgDiastolic", false, "AVG_DIASTOLIC");
        public final static Property AvgSystole = new Property(2, int.class, "avgSystole", false, "AVG_SYSTOLE");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    }


    public HealthBloodPressedItemAvgDao(DaoConfig config) {
        super(config);
    }

    public HealthBloodPressedItemAvgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED_ITEM_AVG\" (" +
                "\"D_ID\" INTEGER NOT NULL," + // 0: dId
                "\"AVG_DIASTOLIC\" INTEGER NOT NULL," + // 1: avgDiastolic
                "\"AVG_SYSTOLE\" INTEGER NOT NULL," + // 2: avgSystole
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED_ITEM_AVG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HealthBloodPressedItemAvg entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getAvgDiastolic());
        stmt.bindLong(3, entity.getAvgSystole());
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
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
    public HealthBloodPressedItemAvg readEntity(Cursor cursor, int offset) {
        HealthBloodPressedItemAvg entity = new HealthBloodPressedItemAvg(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // avgDiastolic
            cursor.getInt(offset + 2), // avgSystole
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthBloodPressedItemAvg entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setAvgDiastolic(cursor.getInt(offset + 1));
        entity.setAvgSystole(cursor.getInt(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected Void updateKeyAfterInsert(HealthBloodPressedItemAvg entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(HealthBloodPressedItemAvg entity) {
        return null;
    }

}
