/*
 * Holds one set of the nine DAOs, bound to a single database and one identity-scope setting. The
 * constructor copies each DAO's config from the map built by DaoMaster and gives the copy its own
 * cache of the chosen scope type. It then builds the DAO on that copy and registers it by entity
 * class, so the session's generic entity methods can find it. clear empties those caches, and the
 * getters return the same DAO instances for the whole life of the session.
 */
package com.zenlerel.commonlib.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs; their identity scopes are what clear() empties.
     */
    private final org.greenrobot.greendao.internal.DaoConfig trainHistoryEntityDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig emsConfigMaxBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig heartBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig emsConfigBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig emsBlueHistoryDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig configBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig trainHeartBeanDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig trainNoteEntityDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig trainEntityDaoConfig;

    /**
     * Each DAO is created once in the constructor and shared by every caller of its getter.
     */
    private final TrainHistoryEntityDao trainHistoryEntityDao;
    private final EmsConfigMaxBeanDao emsConfigMaxBeanDao;
    private final HeartBeanDao heartBeanDao;
    private final EmsConfigBeanDao emsConfigBeanDao;
    private final EmsBlueHistoryDao emsBlueHistoryDao;
    private final ConfigBeanDao configBeanDao;
    private final TrainHeartBeanDao trainHeartBeanDao;
    private final TrainNoteEntityDao trainNoteEntityDao;
    private final TrainEntityDao trainEntityDao;

    public DaoSession(Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same DaoMaster map. The map must hold an entry for every DAO class; otherwise get
        // returns null and the clone call throws.
        trainHistoryEntityDaoConfig = daoConfigMap.get(TrainHistoryEntityDao.class).clone();
        // With IdentityScopeType.Session the config gets its own cache of loaded entities. With
        // None, no cache is kept.
        trainHistoryEntityDaoConfig.initIdentityScope(type);

        emsConfigMaxBeanDaoConfig = daoConfigMap.get(EmsConfigMaxBeanDao.class).clone();
        emsConfigMaxBeanDaoConfig.initIdentityScope(type);

        heartBeanDaoConfig = daoConfigMap.get(HeartBeanDao.class).clone();
        heartBeanDaoConfig.initIdentityScope(type);

        emsConfigBeanDaoConfig = daoConfigMap.get(EmsConfigBeanDao.class).clone();
        emsConfigBeanDaoConfig.initIdentityScope(type);

        emsBlueHistoryDaoConfig = daoConfigMap.get(EmsBlueHistoryDao.class).clone();
        emsBlueHistoryDaoConfig.initIdentityScope(type);

        configBeanDaoConfig = daoConfigMap.get(ConfigBeanDao.class).clone();
        configBeanDaoConfig.initIdentityScope(type);

        trainHeartBeanDaoConfig = daoConfigMap.get(TrainHeartBeanDao.class).clone();
        trainHeartBeanDaoConfig.initIdentityScope(type);

        trainNoteEntityDaoConfig = daoConfigMap.get(TrainNoteEntityDao.class).clone();
        trainNoteEntityDaoConfig.initIdentityScope(type);

        trainEntityDaoConfig = daoConfigMap.get(TrainEntityDao.class).clone();
        trainEntityDaoConfig.initIdentityScope(type);

        // Each DAO receives its own cloned config and this session, so every config must be set up
        // before this point.
        trainHistoryEntityDao = new TrainHistoryEntityDao(trainHistoryEntityDaoConfig, this);
        emsConfigMaxBeanDao = new EmsConfigMaxBeanDao(emsConfigMaxBeanDaoConfig, this);
        heartBeanDao = new HeartBeanDao(heartBeanDaoConfig, this);
        emsConfigBeanDao = new EmsConfigBeanDao(emsConfigBeanDaoConfig, this);
        emsBlueHistoryDao = new EmsBlueHistoryDao(emsBlueHistoryDaoConfig, this);
        configBeanDao = new ConfigBeanDao(configBeanDaoConfig, this);
        trainHeartBeanDao = new TrainHeartBeanDao(trainHeartBeanDaoConfig, this);
        trainNoteEntityDao = new TrainNoteEntityDao(trainNoteEntityDaoConfig, this);
        trainEntityDao = new TrainEntityDao(trainEntityDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls such as insert(entity) are
        // dispatched by the entity's runtime class.
        registerDao(TrainHistoryEntity.class, trainHistoryEntityDao);
        registerDao(EmsConfigMaxBean.class, emsConfigMaxBeanDao);
        registerDao(HeartBean.class, heartBeanDao);
        registerDao(EmsConfigBean.class, emsConfigBeanDao);
        registerDao(EmsBlueHistory.class, emsBlueHistoryDao);
        registerDao(ConfigBean.class, configBeanDao);
        registerDao(TrainHeartBean.class, trainHeartBeanDao);
        registerDao(TrainNoteEntity.class, trainNoteEntityDao);
        registerDao(TrainEntity.class, trainEntityDao);
    }

    /**
     * Empties the cached entities in all nine scopes, so later loads read fresh rows from the
     * database. The stored data itself is not touched.
     */
    public void clear() {
        trainHistoryEntityDaoConfig.clearIdentityScope();
        emsConfigMaxBeanDaoConfig.clearIdentityScope();
        heartBeanDaoConfig.clearIdentityScope();
        emsConfigBeanDaoConfig.clearIdentityScope();
        emsBlueHistoryDaoConfig.clearIdentityScope();
        configBeanDaoConfig.clearIdentityScope();
        trainHeartBeanDaoConfig.clearIdentityScope();
        trainNoteEntityDaoConfig.clearIdentityScope();
        trainEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor and never creates a new DAO.
     */
    public TrainHistoryEntityDao getTrainHistoryEntityDao() {
        return trainHistoryEntityDao;
    }

    public EmsConfigMaxBeanDao getEmsConfigMaxBeanDao() {
        return emsConfigMaxBeanDao;
    }

    public HeartBeanDao getHeartBeanDao() {
        return heartBeanDao;
    }

    public EmsConfigBeanDao getEmsConfigBeanDao() {
        return emsConfigBeanDao;
    }

    public EmsBlueHistoryDao getEmsBlueHistoryDao() {
        return emsBlueHistoryDao;
    }

    public ConfigBeanDao getConfigBeanDao() {
        return configBeanDao;
    }

    public TrainHeartBeanDao getTrainHeartBeanDao() {
        return trainHeartBeanDao;
    }

    public TrainNoteEntityDao getTrainNoteEntityDao() {
        return trainNoteEntityDao;
    }

    public TrainEntityDao getTrainEntityDao() {
        return trainEntityDao;
    }
}
