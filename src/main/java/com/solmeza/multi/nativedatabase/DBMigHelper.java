package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

/**
 * Schema migration steps: adds the table of a DAO that a newer schema version brings.
 */
public class DBMigHelper {

    public void onAddTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class).invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getSimpleName(), e);
        }
    }
}
