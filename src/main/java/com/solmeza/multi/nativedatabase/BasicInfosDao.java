package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for BASIC_INFOS, keyed on dId.
 */
public class BasicInfosDao extends AbstractDao<BasicInfos, Long> {

    public static final String TABLENAME = "BASIC_INFOS";

    /**
     * Properties of entity BasicInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property DeivceId = new Property(1, int.class, "deivceId", false, "DEIVCE_ID");
        public final static Property FirmwareVersion = new Property(2, int.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property Mode = new Property(3, int.class, "mode", false, "MODE");
        public final static Property BattStatus = new Property(4, int.class, "battStatus", false, "BATT_STATUS");
        public final static Property Energe = new Property(5, int.class, "energe", false, "ENERGE");
        public final static Property PairFlag = new Property(6, int.class, "pairFlag", false, "PAIR_FLAG");
        public final static Property Reboot = new Property(7, int.class, "reboot", false, "REBOOT");
        public final static Property MacAddress = new Property(8, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property BasicName = new Property(9, String.class, "basicName", false, "BASIC_NAME");
        public final static Property SysTime = new Property(10, long.class, "sysTime", false, "SYS_TIME");
    }


    public BasicInfosDao(DaoConfig config) {
        super(config);
    }

    public BasicInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BASIC_INFOS\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: dId
                "\"DEIVCE_ID\" INTEGER NOT NULL," + // 1: deivceId
                "\"FIRMWARE_VERSION\" INTEGER NOT NULL," + // 2: firmwareVersion
                "\"MODE\" INTEGER NOT NULL," + // 3: mode
                "\"BATT_STATUS\" INTEGER NOT NULL," + // 4: battStatus
                "\"ENERGE\" INTEGER NOT NULL," + // 5: energe
                "\"PAIR_FLAG\" INTEGER NOT NULL," + // 6: pairFlag
                "\"REBOOT\" INTEGER NOT NULL," + // 7: reboot
                "\"MAC_ADDRESS\" TEXT," + // 8: macAddress
                "\"BASIC_NAME\" TEXT," + // 9: basicName
                "\"SYS_TIME\" INTEGER NOT NULL);"); // 10: sysTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASIC_INFOS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BasicInfos entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDeivceId());
        stmt.bindLong(3, entity.getFirmwareVersion());
        stmt.bindLong(4, entity.getMode());
        stmt.bindLong(5, entity.getBattStatus());
        stmt.bindLong(6, entity.getEnerge());
        stmt.bindLong(7, entity.getPairFlag());
        stmt.bindLong(8, entity.getReboot());
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(9, macAddress);
        }
        String basicName = entity.getBasicName();
        if (basicName != null) {
            stmt.bindString(10, basicName);
        }
        stmt.bindLong(11, entity.getSysTime());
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
    public BasicInfos readEntity(Cursor cursor, int offset) {
        BasicInfos entity = new BasicInfos(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // deivceId
            cursor.getInt(offset + 2), // firmwareVersion
            cursor.getInt(offset + 3), // mode
            cursor.getInt(offset + 4), // battStatus
            cursor.getInt(offset + 5), // energe
            cursor.getInt(offset + 6), // pairFlag
            cursor.getInt(offset + 7), // reboot
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // macAddress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // basicName
            cursor.getLong(offset + 10) // sysTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BasicInfos entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDeivceId(cursor.getInt(offset + 1));
        entity.setFirmwareVersion(cursor.getInt(offset + 2));
        entity.setMode(cursor.getInt(offset + 3));
        entity.setBattStatus(cursor.getInt(offset + 4));
        entity.setEnerge(cursor.getInt(offset + 5));
        entity.setPairFlag(cursor.getInt(offset + 6));
        entity.setReboot(cursor.getInt(offset + 7));
        entity.setMacAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBasicName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSysTime(cursor.getLong(offset + 10));
     }

    @Override
    protected Long updateKeyAfterInsert(BasicInfos entity, long rowId) {
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BasicInfos entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

}
