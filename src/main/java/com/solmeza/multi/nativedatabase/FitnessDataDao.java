package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for FITNESS_DATA with no primary key (key type Void).
 */
public class FitnessDataDao extends AbstractDao<FitnessData, Void> {

    public static final String TABLENAME = "FITNESS_DATA";

    /**
     * Properties of entity FitnessData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MacAddress = new Property(0, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property Status = new Property(1, byte.class, "status", false, "STATUS");
        public final static Property SportData = new Property(2, int.class, "sportData", false, "SPORT_DATA");
        public final static Property HeartRate = new Property(3, int.class, "heartRate", false, "HEART_RATE");
        public final static Property Calory = new Property(4, int.class, "calory", false, "CALORY");
    }


    public FitnessDataDao(DaoConfig config) {
        super(config);
    }

    public FitnessDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FITNESS_DATA\" (" +
                "\"MAC_ADDRESS\" TEXT," + // 0: macAddress
                "\"STATUS\" INTEGER NOT NULL," + // 1: status
                "\"SPORT_DATA\" INTEGER NOT NULL," + // 2: sportData
                "\"HEART_RATE\" INTEGER NOT NULL," + // 3: heartRate
                "\"CALORY\" INTEGER NOT NULL);"); // 4: calory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FITNESS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FitnessData entity) {
        stmt.clearBindings();
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(1, macAddress);
        }
        stmt.bindLong(2, entity.getStatus());
        stmt.bindLong(3, entity.getSportData());
        stmt.bindLong(4, entity.getHeartRate());
        stmt.bindLong(5, entity.getCalory());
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
    public FitnessData readEntity(Cursor cursor, int offset) {
        FitnessData entity = new FitnessData(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // macAddress
            (byte) cursor.getShort(offset + 1), // status
            cursor.getInt(offset + 2), // sportData
            cursor.getInt(offset + 3), // heartRate
            cursor.getInt(offset + 4) // calory
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FitnessData entity, int offset) {
        entity.setMacAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus((byte) cursor.getShort(offset + 1));
        entity.setSportData(cursor.getInt(offset + 2));
        entity.setHeartRate(cursor.getInt(offset + 3));
        entity.setCalory(cursor.getInt(offset + 4));
     }

    @Override
    protected Void updateKeyAfterInsert(FitnessData entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(FitnessData entity) {
        return null;
    }

}
