package com.cynenix.micms.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Date;

/**
 * DAO for table "AB_NORMAL_ECGPIECE" (in the form greenDAO 3 generates).
 */
public class AbNormalECGPieceDao extends AbstractDao<AbNormalECGPiece, Long> {

    public static final String TABLENAME = "AB_NORMAL_ECGPIECE";

    /**
     * Properties of entity AbNormalECGPiece.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MDeviceAddress = new Property(1, String.class, "mDeviceAddress", false, "M_DEVICE_ADDRESS");
        public final static Property MUserFlag = new Property(2, String.class, "mUserFlag", false, "M_USER_FLAG");
        public final static Property MAbNormalCode = new Property(3, int.class, "mAbNormalCode", false, "M_AB_NORMAL_CODE");
        public final static Property MDataSrc = new Property(4, String.class, "mDataSrc", false, "M_DATA_SRC");
        public final static Property MDate = new Property(5, java.util.Date.class, "mDate", false, "M_DATE");
    }

    public AbNormalECGPieceDao(DaoConfig config) {
        super(config);
    }

    public AbNormalECGPieceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AB_NORMAL_ECGPIECE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"M_DEVICE_ADDRESS\" TEXT," +
                "\"M_USER_FLAG\" TEXT," +
                "\"M_AB_NORMAL_CODE\" INTEGER NOT NULL ," +
                "\"M_DATA_SRC\" TEXT," +
                "\"M_DATE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AB_NORMAL_ECGPIECE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AbNormalECGPiece entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String mDeviceAddress = entity.getMDeviceAddress();
        if (mDeviceAddress != null) stmt.bindString(2, mDeviceAddress);
        String mUserFlag = entity.getMUserFlag();
        if (mUserFlag != null) stmt.bindString(3, mUserFlag);
        stmt.bindLong(4, entity.getMAbNormalCode());
        String mDataSrc = entity.getMDataSrc();
        if (mDataSrc != null) stmt.bindString(5, mDataSrc);
        Date mDate = entity.getMDate();
        if (mDate != null) stmt.bindLong(6, mDate.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AbNormalECGPiece entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String mDeviceAddress = entity.getMDeviceAddress();
        if (mDeviceAddress != null) stmt.bindString(2, mDeviceAddress);
        String mUserFlag = entity.getMUserFlag();
        if (mUserFlag != null) stmt.bindString(3, mUserFlag);
        stmt.bindLong(4, entity.getMAbNormalCode());
        String mDataSrc = entity.getMDataSrc();
        if (mDataSrc != null) stmt.bindString(5, mDataSrc);
        Date mDate = entity.getMDate();
        if (mDate != null) stmt.bindLong(6, mDate.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AbNormalECGPiece readEntity(Cursor cursor, int offset) {
        return new AbNormalECGPiece(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    public void readEntity(Cursor cursor, AbNormalECGPiece entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMDeviceAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserFlag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMAbNormalCode(cursor.getInt(offset + 3));
        entity.setMDataSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected final Long updateKeyAfterInsert(AbNormalECGPiece entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AbNormalECGPiece entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AbNormalECGPiece entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
