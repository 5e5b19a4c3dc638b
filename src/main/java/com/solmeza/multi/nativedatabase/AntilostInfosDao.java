package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for ANTILOST_INFOS, keyed on dId.
 */
public class AntilostInfosDao extends AbstractDao<AntilostInfos, Long> {

    public static final String TABLENAME = "ANTILOST_INFOS";

    /**
     * Properties of entity AntilostInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
        public final static Property Anti_disconnect_delay = new Property(2, int.class, "anti_disconnect_delay", false, "ANTI_DISCONNECT_DELAY");
        public final static Property Anti_delay = new Property(3, int.class, "anti_delay", false, "ANTI_DELAY");
    }


    public AntilostInfosDao(DaoConfig config) {
        super(config);
    }

    public AntilostInfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANTILOST_INFOS\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: dId
                "\"MODE\" INTEGER NOT NULL," + // 1: mode
                "\"ANTI_DISCONNECT_DELAY\" INTEGER NOT NULL," + // 2: anti_disconnect_delay
                "\"ANTI_DELAY\" INTEGER NOT NULL);"); // 3: anti_delay
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANTILOST_INFOS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AntilostInfos entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getMode());
        stmt.bindLong(3, entity.getAnti_disconnect_delay());
        stmt.bindLong(4, entity.getAnti_delay());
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
    public AntilostInfos readEntity(Cursor cursor, int offset) {
        AntilostInfos entity = new AntilostInfos(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // mode
            cursor.getInt(offset + 2), // anti_disconnect_delay
            cursor.getInt(offset + 3) // anti_delay
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AntilostInfos entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setMode(cursor.getInt(offset + 1));
        entity.setAnti_disconnect_delay(cursor.getInt(offset + 2));
        entity.setAnti_delay(cursor.getInt(offset + 3));
     }

    @Override
    protected Long updateKeyAfterInsert(AntilostInfos entity, long rowId) {
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AntilostInfos entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

}
