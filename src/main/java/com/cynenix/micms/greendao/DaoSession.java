package com.cynenix.micms.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig abNormalECGPieceDaoConfig;

    private final AbNormalECGPieceDao abNormalECGPieceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        abNormalECGPieceDaoConfig = daoConfigMap.get(AbNormalECGPieceDao.class).clone();
        abNormalECGPieceDaoConfig.initIdentityScope(type);

        abNormalECGPieceDao = new AbNormalECGPieceDao(abNormalECGPieceDaoConfig, this);

        registerDao(AbNormalECGPiece.class, abNormalECGPieceDao);
    }

    public void clear() {
        abNormalECGPieceDaoConfig.clearIdentityScope();
    }

    public AbNormalECGPieceDao getAbNormalECGPieceDao() {
        return abNormalECGPieceDao;
    }
}
