/*
 * Holds one DAO per entity, built from clones of the configs DaoMaster registered, so the identity
 * scope chosen here belongs to this session only. registerDao maps each entity class to its DAO,
 * so the session's generic insert, load and query calls reach the right table.
 */
package com.belrero.gansugst.greendao;

import com.belrero.gansugst.model.NaviPoiMDL;
import com.belrero.gansugst.model.RoadMDL;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final NaviPoiMDLDao naviPoiMDLDao;
    private final RoadMDLDao roadMDLDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning leaves the master's config untouched, and initIdentityScope then gives this
        // session its own cache of the chosen type. DaoMaster must have registered the class,
        // otherwise get returns null.
        DaoConfig naviPoiMDLDaoConfig = daoConfigMap.get(NaviPoiMDLDao.class).clone();
        naviPoiMDLDaoConfig.initIdentityScope(type);
        DaoConfig roadMDLDaoConfig = daoConfigMap.get(RoadMDLDao.class).clone();
        roadMDLDaoConfig.initIdentityScope(type);
        naviPoiMDLDao = new NaviPoiMDLDao(naviPoiMDLDaoConfig, this);
        roadMDLDao = new RoadMDLDao(roadMDLDaoConfig, this);
        registerDao(NaviPoiMDL.class, naviPoiMDLDao);
        registerDao(RoadMDL.class, roadMDLDao);
    }
}
