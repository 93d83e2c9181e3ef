/*
 * Exposes TrainNoteEntity storage through the IDatabase interface by handing calls to a greenDAO
 * RxDao, so callers get rx Observables instead of direct results. The DAO wrappers are built once
 * in the constructor from the shared DaoSession. Single-entity writes, deletes and loadAll forward
 * straight to that RxDao. queryRaw builds its own paged QueryBuilder from the underlying DAO and
 * wraps the query in an Observable it creates itself. No database work happens until a caller
 * subscribes.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.TrainNoteEntity;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

public class TrainNoteDataBase implements IDatabase<TrainNoteEntity,Long> {

    /**
     * Field initialisers run before the constructor body, so the session from the GreenDaoManager
     * singleton is ready when the constructor asks it for the TrainNoteEntity DAO.
     */
    private DaoSession daoSession = GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
    private RxDao<TrainNoteEntity, Long> trainNoteDao;
    private RxQuery<TrainNoteEntity> trainNoteRxQuery;


    public TrainNoteDataBase(){
        // rx() wraps the DAO so each call returns a deferred Observable, and the wrapped DAO stays
        // reachable through getDao(), which queryRaw relies on.
        trainNoteDao = daoSession.getTrainNoteEntityDao().rx();
        trainNoteRxQuery = daoSession.getTrainNoteEntityDao().queryBuilder().rx();
    }

    @Override
    public Observable<TrainNoteEntity> insert(TrainNoteEntity data) {
        return trainNoteDao.insert(data);
    }

    @Override
    public Observable<TrainNoteEntity> insertOrReplace(TrainNoteEntity data) {
        return trainNoteDao.insertOrReplace(data);
    }

    @Override
    public Observable<Boolean> insertInTx(List<TrainNoteEntity> set) {
        return null;
    }

    @Override
    public Observable<Boolean> insertOrReplaceInTx(List<TrainNoteEntity> set) {
        return null;
    }

    @Override
    public Observable<Void> delete(TrainNoteEntity data) {
        return trainNoteDao.delete(data);
    }

    @Override
    public Observable<Void> deleteByKey(Long Id) {
        return trainNoteDao.deleteByKey(Id);
    }

    @Override
    public Observable<Void> deleteInTx(List<TrainNoteEntity> set) {
        // Deletes the whole list inside one transaction, so either all rows go or none do.
        return trainNoteDao.deleteInTx(set);
    }

    public Observable<Void> deleteByKeyInTx(Long... keys) {
        return null;
    }

    @Override
    public Observable<Void> deleteAll() {
        return null;
    }

    @Override
    public Observable<List<TrainNoteEntity>> loadAll() {
        return trainNoteDao.loadAll();
    }

    @Override
    public Observable<TrainNoteEntity> load(Long data) {
        return null;
    }

    @Override
    public Observable<Boolean> refresh(TrainNoteEntity data) {
        return null;
    }

    @Override
    public Observable<Boolean> update(TrainNoteEntity data) {
        return null;
    }

    public Observable<Boolean> updateInTx(TrainNoteEntity... entities) {
        return null;
    }

    public Observable<Boolean> updateInTx(List<TrainNoteEntity> set) {
        return null;
    }

    @Override
    public Observable<List<TrainNoteEntity>> queryRaw(final int pageNo, final int pageSize, int devType, String where) {
        // A new builder is made on every call, so limit and offset from one page never carry over
        // into the next query.
        final QueryBuilder qb = trainNoteDao.getDao().queryBuilder();
        qb.limit(pageSize);
        // Pages are zero-based: pageNo 2 with pageSize 10 gives offset 20 and returns rows 21 to
        // 30; limit is set first because greenDAO applies an offset only together with a limit.
        qb.offset(pageNo * pageSize);
        // No scheduler is applied here, so the query runs on the subscribing thread unless the
        // caller adds subscribeOn. It runs again for each new subscription.
        return Observable.create(new Observable.OnSubscribe<List<TrainNoteEntity>>(){
            @Override
            public void call(Subscriber<? super List<TrainNoteEntity>> subscriber) {
                List<TrainNoteEntity> datas = qb.list();
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Query<TrainNoteEntity> queryRawCreate(String where, Object... selectionArg) {
        return null;
    }

    @Override
    public Query<TrainNoteEntity> queryRawCreateListArgs(String where, Collection<Object> selectionArg) {
        return null;
    }

    @Override
    public QueryBuilder<TrainNoteEntity> queryBuilder() {
        return null;
    }

    @Override
    public void runInTx(Runnable runnable) {

    }

    @Override
    public AbstractDao<TrainNoteEntity, Long> getAbstractDao() {
        return null;
    }
}
