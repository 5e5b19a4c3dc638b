/*
 * Stores NoticeOnOff objects in the NOTICE_ON_OFF table through the greenDAO base class: one long
 * key, D_ID, followed by thirteen on/off flags. Every column is NOT NULL and every flag is a
 * primitive boolean, so bindValues binds all fourteen parameters without null checks and
 * readEntity reads them without isNull tests. The key type is Long, and readKey, getKey and
 * updateKeyAfterInsert all work on D_ID. The Properties ordinals, column order, bind indexes
 * (ordinal plus one) and cursor offsets must stay aligned when a column is added or moved.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NoticeOnOffDao extends AbstractDao<NoticeOnOff, Long> {

    public static final String TABLENAME = "NOTICE_ON_OFF";

    /**
     * Properties of entity NoticeOnOff.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks D_ID as the primary key. The flags below use primitive boolean to
         * match their NOT NULL columns.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property CallonOff = new Property(1, boolean.class, "CallonOff", false, "CALLON_OFF");
        public final static Property MsgonOff = new Property(2, boolean.class, "MsgonOff", false, "MSGON_OFF");
        public final static Property EmailonOff = new Property(3, boolean.class, "EmailonOff", false, "EMAILON_OFF");
        public final static Property WxonOff = new Property(4, boolean.class, "WxonOff", false, "WXON_OFF");
        public final static Property QQonOff = new Property(5, boolean.class, "QQonOff", false, "QQON_OFF");
        public final static Property WeiboonOff = new Property(6, boolean.class, "WeiboonOff", false, "WEIBOON_OFF");
        public final static Property FacebookonOff = new Property(7, boolean.class, "FacebookonOff", false, "FACEBOOKON_OFF");
        public final static Property TwitteronOff = new Property(8, boolean.class, "TwitteronOff", false, "TWITTERON_OFF");
        public final static Property WhatsapponOff = new Property(9, boolean.class, "WhatsapponOff", false, "WHATSAPPON_OFF");
        public final static Property MessengeronOff = new Property(10, boolean.class, "MessengeronOff", false, "MESSENGERON_OFF");
        public final static Property InstagramonOff = new Property(11, boolean.class, "InstagramonOff", false, "INSTAGRAMON_OFF");
        public final static Property LinkedinonOff = new Property(12, boolean.class, "LinkedinonOff", false, "LINKEDINON_OFF");
        public final static Property CalendaronOff = new Property(13, boolean.class, "CalendaronOff", false, "CALENDARON_OFF");
    }


    public NoticeOnOffDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeOnOffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is prepended only when requested. Otherwise, creating a table that already
        // exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so D_ID is unique and
        // each row's rowid equals its D_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ON_OFF\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"CALLON_OFF\" INTEGER NOT NULL ," + // 1: CallonOff
                "\"MSGON_OFF\" INTEGER NOT NULL ," + // 2: MsgonOff
                "\"EMAILON_OFF\" INTEGER NOT NULL ," + // 3: EmailonOff
                "\"WXON_OFF\" INTEGER NOT NULL ," + // 4: WxonOff
                "\"QQON_OFF\" INTEGER NOT NULL ," + // 5: QQonOff
                "\"WEIBOON_OFF\" INTEGER NOT NULL ," + // 6: WeiboonOff
                "\"FACEBOOKON_OFF\" INTEGER NOT NULL ," + // 7: FacebookonOff
                "\"TWITTERON_OFF\" INTEGER NOT NULL ," + // 8: TwitteronOff
                "\"WHATSAPPON_OFF\" INTEGER NOT NULL ," + // 9: WhatsapponOff
                "\"MESSENGERON_OFF\" INTEGER NOT NULL ," + // 10: MessengeronOff
                "\"INSTAGRAMON_OFF\" INTEGER NOT NULL ," + // 11: InstagramonOff
                "\"LINKEDINON_OFF\" INTEGER NOT NULL ," + // 12: LinkedinonOff
                "\"CALENDARON_OFF\" INTEGER NOT NULL );"); // 13: CalendaronOff
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ON_OFF\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeOnOff entity) {
        stmt.clearBindings();
        // D_ID is always bound from the entity, so the inserted row takes the entity's dId rather
        // than a value chosen by SQLite. Two inserts with the same dId clash on the primary key.
        stmt.bindLong(1, entity.getDId());
        // Each flag is written as 1 for true and 0 for false, in column order from CallonOff at
        // index 2 to CalendaronOff at index 14.
        stmt.bindLong(2, entity.getCallonOff() ? 1L: 0L);
        stmt.bindLong(3, entity.getMsgonOff() ? 1L: 0L);
        stmt.bindLong(4, entity.getEmailonOff() ? 1L: 0L);
        stmt.bindLong(5, entity.getWxonOff() ? 1L: 0L);
        stmt.bindLong(6, entity.getQQonOff() ? 1L: 0L);
        stmt.bindLong(7, entity.getWeiboonOff() ? 1L: 0L);
        stmt.bindLong(8, entity.getFacebookonOff() ? 1L: 0L);
        stmt.bindLong(9, entity.getTwitteronOff() ? 1L: 0L);
        stmt.bindLong(10, entity.getWhatsapponOff() ? 1L: 0L);
        stmt.bindLong(11, entity.getMessengeronOff() ? 1L: 0L);
        stmt.bindLong(12, entity.getInstagramonOff() ? 1L: 0L);
        stmt.bindLong(13, entity.getLinkedinonOff() ? 1L: 0L);
        stmt.bindLong(14, entity.getCalendaronOff() ? 1L: 0L);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read straight from column 0. Because D_ID is NOT NULL, no isNull check is
        // made.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NoticeOnOff readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the fourteen columns starting at offset. A flag reads as true
        // for any nonzero stored value, so 1 and 2 both give true and only 0 gives false.
        NoticeOnOff entity = new NoticeOnOff(
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // CallonOff
            cursor.getShort(offset + 2) != 0, // MsgonOff
            cursor.getShort(offset + 3) != 0, // EmailonOff
            cursor.getShort(offset + 4) != 0, // WxonOff
            cursor.getShort(offset + 5) != 0, // QQonOff
            cursor.getShort(offset + 6) != 0, // WeiboonOff
            cursor.getShort(offset + 7) != 0, // FacebookonOff
            cursor.getShort(offset + 8) != 0, // TwitteronOff
            cursor.getShort(offset + 9) != 0, // WhatsapponOff
            cursor.getShort(offset + 10) != 0, // MessengeronOff
            cursor.getShort(offset + 11) != 0, // InstagramonOff
            cursor.getShort(offset + 12) != 0, // LinkedinonOff
            cursor.getShort(offset + 13) != 0 // CalendaronOff
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NoticeOnOff entity, int offset) {
        // Applies the same mapping as the constructor-based overload through setters, so an
        // existing object can be refilled. The two overloads must change together.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setCallonOff(cursor.getShort(offset + 1) != 0);
        entity.setMsgonOff(cursor.getShort(offset + 2) != 0);
        entity.setEmailonOff(cursor.getShort(offset + 3) != 0);
        entity.setWxonOff(cursor.getShort(offset + 4) != 0);
        entity.setQQonOff(cursor.getShort(offset + 5) != 0);
        entity.setWeiboonOff(cursor.getShort(offset + 6) != 0);
        entity.setFacebookonOff(cursor.getShort(offset + 7) != 0);
        entity.setTwitteronOff(cursor.getShort(offset + 8) != 0);
        entity.setWhatsapponOff(cursor.getShort(offset + 9) != 0);
        entity.setMessengeronOff(cursor.getShort(offset + 10) != 0);
        entity.setInstagramonOff(cursor.getShort(offset + 11) != 0);
        entity.setLinkedinonOff(cursor.getShort(offset + 12) != 0);
        entity.setCalendaronOff(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(NoticeOnOff entity, long rowId) {
        // Because D_ID aliases the rowid, the rowId SQLite reports equals the stored D_ID. For
        // example, inserting an entity with dId 5 returns rowId 5, and writing it back keeps the
        // object and the row in step.
        entity.setDId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoticeOnOff entity) {
        // A null entity yields a null key instead of a NullPointerException from getDId.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

}
