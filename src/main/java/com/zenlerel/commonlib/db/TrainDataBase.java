/*
 * Reads and writes TrainEntity rows through greenDAO's Rx wrapper, returning Observables for each
 * operation. The constructor gets the DAO session from GreenDaoManager using the application
 * context and wraps the TrainEntity DAO. Because of this, the application context must be
 * available before an instance is created. The implemented operations delegate to that wrapper,
 * and queryRaw builds a paged query itself.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.TrainEntity;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

public class TrainDataBase implements IDatabase<TrainEntity,Long> {
    private DaoSession daoSession;
    private RxDao<TrainEntity, Long> trainNoteDao;
    private RxQuery<TrainEntity> trainNoteRxQuery;

    public TrainDataBase() {
        daoSession = GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
        // rx() wraps the DAO so each call returns an Observable that runs the database operation
        // when it is subscribed.
        trainNoteDao = daoSession.getTrainEntityDao().rx();
        trainNoteRxQuery = daoSession.getTrainEntityDao().queryBuilder().rx();
    }

    @Override
    public Observable<TrainEntity> insert(TrainEntity entity) {
        return trainNoteDao.insert(entity);
    }

    @Override
    public Observable<TrainEntity> insertOrReplace(TrainEntity entity) {
        return trainNoteDao.insertOrReplace(entity);
    }

    @Override
    public Observable<Void> delete(TrainEntity entity) {
        return trainNoteDao.delete(entity);
    }

    @Override
    public Observable<Void> deleteByKey(Long key) {
        return  trainNoteDao.deleteByKey(key);
    }

    @Override
    public Observable<Void> deleteInTx(List<TrainEntity> entities) {
        return  trainNoteDao.deleteInTx(entities);
    }

    @Override
    public Observable<List<TrainEntity>> loadAll() {
        return  trainNoteDao.loadAll();
    }

    @Override
    public Observable<List<TrainEntity>> queryRaw(int pageNo, int pageSize, int devType, String where) {
        // The builder starts unfiltered from the underlying DAO; only paging is applied below.
        QueryBuilder<TrainEntity> qb = trainNoteDao.getDao().queryBuilder();
        // pageNo counts from zero. For example, pageNo 2 with pageSize 10 skips 20 rows and
        // returns rows 21 to 30.
        qb.limit(pageSize).offset(pageNo * pageSize);

        return  Observable.create(new Observable.OnSubscribe<List<TrainEntity>>() {
            @Override
            public void call(Subscriber<? super List<TrainEntity>> subscriber) {
               // The query runs on every subscription, on the thread that subscribes, and emits
               // the whole page as one list. If list() throws, no onError is sent, so the
               // exception escapes from call.
               subscriber.onNext(qb.list());
               subscriber.onCompleted();
            }
        });
    }


    @Override
    public AbstractDao<TrainEntity, Long> getAbstractDao() {
        return null;
    }

    @Override
    public Observable<Boolean> insertInTx(List<TrainEntity> entities) {
        return null;
    }

    @Override
    public Observable<Boolean> insertOrReplaceInTx(List<TrainEntity> entities) {
        return null;
    }

    @Override
    public Observable<TrainEntity> load(Long key) {
        return null;
    }

    @Override
    public QueryBuilder<TrainEntity> queryBuilder() {
        return null;
    }

    @Override
    public Query<TrainEntity> queryRawCreate(String where, Object... selectionArg) {
        return null;
    }

    @Override
    public Query<TrainEntity> queryRawCreateListArgs(String where, Collection<Object> selectionArg) {
        return null;
    }

    @Override
    public Observable<Boolean> refresh(TrainEntity entity) {
        return null;
    }

    @Override
    public void runInTx(Runnable runnable) {

    }

    @Override
    public Observable<Boolean> update(TrainEntity entity) {
        return null;
    }

    @Override
    public Observable<Void> deleteAll() {
        return null;
    }

    public Observable<Boolean> updateInTx(List<TrainEntity> entities) {
        return null;
    }

    public Observable<Boolean> updateInTx(TrainEntity... entities) {
        return null;
    }

    public Observable<Void> deleteByKeyInTx(Long... keys) {
        return null;
    }

}
