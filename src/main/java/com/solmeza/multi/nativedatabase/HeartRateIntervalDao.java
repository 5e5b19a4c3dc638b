package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for HEART_RATE_INTERVAL, keyed on dId.
 */
public class HeartRateIntervalDao extends AbstractDao<HeartRateInterval, Long> {

    public static final String TABLENAME = "HEART_RATE_INTERVAL";

    /**
     * Properties of entity HeartRateInterval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property BurnFatThreshold = new Property(1, int.class, "burnFatThreshold", false, "BURN_FAT_THRESHOLD");
        public final static Property AerobicThreshold = new Property(2, int.class, "aerobicThreshold", false, "AEROBIC_THRESHOLD");
        public final static Property LimintThreshold = new Property(3, int.class, "limintThreshold", false, "LIMINT_THRESHOLD");
        public final static Property MaxValue = new Property(4, int.class, "maxValue", false, "MAX_VALUE");
    }


    public HeartRateIntervalDao(DaoConfig config) {
        super(config);
    }

    public HeartRateIntervalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE_INTERVAL\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: dId
                "\"BURN_FAT_THRESHOLD\" INTEGER NOT NULL," + // 1: burnFatThreshold
                "\"AEROBIC_THRESHOLD\" INTEGER NOT NULL," + // 2: aerobicThreshold
                "\"LIMINT_THRESHOLD\" INTEGER NOT NULL," + // 3: limintThreshold
                "\"MAX_VALUE\" INTEGER NOT NULL);"); // 4: maxValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE_INTERVAL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HeartRateInterval entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getBurnFatThreshold());
        stmt.bindLong(3, entity.getAerobicThreshold());
        stmt.bindLong(4, entity.getLimintThreshold());
        stmt.bindLong(5, entity.getMaxValue());
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public HeartRateInterval readEntity(Cursor cursor, int offset) {
        HeartRateInterval entity = new HeartRateInterval(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // burnFatThreshold
            cursor.getInt(offset + 2), // aerobicThreshold
            cursor.getInt(offset + 3), // limintThreshold
            cursor.getInt(offset + 4) // maxValue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartRateInterval entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setBurnFatThreshold(cursor.getInt(offset + 1));
        entity.setAerobicThreshold(cursor.getInt(offset + 2));
        entity.setLimintThreshold(cursor.getInt(offset + 3));
        entity.setMaxValue(cursor.getInt(offset + 4));
     }

    @Override
    protected Long updateKeyAfterInsert(HeartRateInterval entity, long rowId) {
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartRateInterval entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

}
