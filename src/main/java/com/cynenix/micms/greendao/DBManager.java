/*
 * Lazily opens one greenDAO database file and shares one DAO for abnormal ECG pieces, filtered by
 * user flag and device address. getInstance builds the singleton by calling getDaoSession, which
 * calls getDaoMaster to open the writable database, and then caches the piece DAO on the instance.
 * The master, helper and session live in static fields shared by all callers. The instance methods
 * need getInstance to have run first, since that is where the DAO field is set.
 */
package com.cynenix.micms.greendao;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DBManager {
    private static final String TAG = DBManager.class.getSimpleName();
    public static final String DB_NAME = "rencare.db";
    private static DaoSession mDaoSession;
    private static DBManager mInstance;
    /**
     * Set only inside getInstance; insert, loadAllPieces and clearAbNormalECGPiece all go through
     * it.
     */
    private AbNormalECGPieceDao mAbNormalRhythmDao;
    private static DaoMaster mDaoMaster;
    private static DaoMaster.DevOpenHelper mHelper;

    private DBManager() {
    }

    /**
     * The first caller's context opens the database; later contexts are ignored. Synchronized,
     * so concurrent first calls share one fully built instance.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager();
            mDaoSession = getDaoSession(context);
            mInstance.mAbNormalRhythmDao = mDaoSession.getAbNormalECGPieceDao();
        }
        return mInstance;
    }

    public static DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                mDaoMaster = getDaoMaster(context);
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    public static DaoMaster getDaoMaster(Context context) {
        if (mDaoMaster == null) {
            // DevOpenHelper drops and recreates the tables when the schema version rises, so
            // stored pieces do not survive a schema upgrade.
            mHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    public void insert(AbNormalECGPiece piece){
        mAbNormalRhythmDao.insert(piece);
    }

    public List<AbNormalECGPiece> loadAllPieces(String userFlag, String deviceAddress){
        QueryBuilder<AbNormalECGPiece> builder = mAbNormalRhythmDao.queryBuilder();
        // The two conditions passed to where are ANDed, and results come back newest first by
        // MDate.
        builder.where(AbNormalECGPieceDao.Properties.MUserFlag.eq(userFlag),AbNormalECGPieceDao.Properties.MDeviceAddress.eq(deviceAddress) ).orderDesc(AbNormalECGPieceDao.Properties.MDate);
        return builder.list();
    }

    public void clearAbNormalECGPiece(String userFlag, String deviceAddress){
        QueryBuilder<AbNormalECGPiece> builder = mAbNormalRhythmDao.queryBuilder();
        builder.where(AbNormalECGPieceDao.Properties.MUserFlag.eq(userFlag),AbNormalECGPieceDao.Properties.MDeviceAddress.eq(deviceAddress) );
        List<AbNormalECGPiece> list = builder.list();

        // Matching rows are loaded first and then deleted together in one transaction; an empty
        // match deletes nothing.
        mAbNormalRhythmDao.deleteInTx(list);
    }
}
