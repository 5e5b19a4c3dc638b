package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for DISPLAY_MODE, keyed on dId.
 */
public class DisplayModeDao extends AbstractDao<DisplayMode, Long> {

    public static final String TABLENAME = "DISPLAY_MODE";

    /**
     * Properties of entity DisplayMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
    }


    public DisplayModeDao(DaoConfig config) {
        super(config);
    }

    public DisplayModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISPLAY_MODE\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: dId
                "\"MODE\" INTEGER NOT NULL);"); // 1: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISPLAY_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DisplayMode entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getMode());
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
    public DisplayMode readEntity(Cursor cursor, int offset) {
        DisplayMode entity = new DisplayMode(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1) // mode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DisplayMode entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setMode(cursor.getInt(offset + 1));
     }

    @Override
    protected Long updateKeyAfterInsert(DisplayMode entity, long rowId) {
        entity.setDId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DisplayMode entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

}
