/*
 * Gives access to the TrainHeartBean entity through greenDAO's generated DAO, taken from the
 * session held by GreenDaoManager. The constructor resolves that session and, when none exists
 * yet, first has BaseApplication initialise the database. It keeps an RxDao for the entity.
 * queryRaw, insert, delete and deleteAll then work through that DAO and hand back Observables.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.TrainHeartBean;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

public class TrainHeartDaoImpl implements IDatabase<TrainHeartBean, Long> {
    private DaoSession  daoSession;
    private RxDao<TrainHeartBean, Long> userRxDao;
    private RxQuery<TrainHeartBean> userRxQuery;
    public TrainHeartDaoImpl()
    {
        daoSession = GreenDaoManager.getInstance(BaseApplication.baseApplication.getBaseContext()).getSession();

        // The session is null until the application has set up the database; in that case initDb
        // runs and the session is fetched again.
        if(daoSession == null)
        {
            BaseApplication.baseApplication.initDb();
            daoSession = GreenDaoManager.getInstance(BaseApplication.baseApplication.getBaseContext()).getSession();
        }
        // rx() wraps the generated DAO so that each of its operations returns an Observable that
        // does its work when subscribed.
        userRxDao = daoSession.getTrainHeartBeanDao().rx();
        userRxQuery = daoSession.getTrainHeartBeanDao().queryBuilder().rx();
    }

    /**
     * Pages start at 0 here, unlike the history DAOs: curPage 2 with numPerPage 10 sets LIMIT 10
     * OFFSET 20, which returns rows 21 to 30. No ORDER BY is added, so which rows land on a page
     * depends on the order SQLite returns them in.
     */
    @Override
    public Observable<List<TrainHeartBean>> queryRaw(final int curPage, final int numPerPage, int filterType, String filterName) {
        QueryBuilder<TrainHeartBean> qb = userRxDao.getDao().queryBuilder();
        // The builder is configured now, when queryRaw is called, but list() runs only when the
        // Observable is subscribed, and again on every later subscription.
        qb.limit(numPerPage).offset(curPage * numPerPage);
        return Observable.create(new Observable.OnSubscribe<List<TrainHeartBean>>() {
            @Override
            public void call(Subscriber<? super List<TrainHeartBean>> subscriber) {
                subscriber.onNext(qb.list());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<TrainHeartBean> insert(TrainHeartBean trainHeartBean) {
        // Delegates to RxDao, so the row is written on subscription, not when insert is called.
        return userRxDao.insert(trainHeartBean);
    }

    @Override
    public Observable<Boolean> insertInTx(List<TrainHeartBean> trainTests) {
        return null;
    }

    @Override
    public Observable<TrainHeartBean> insertOrReplace(TrainHeartBean trainHeartBean) {
        return null;
    }

    @Override
    public Observable<Boolean> insertOrReplaceInTx(List<TrainHeartBean> trainTests) {
        return null;
    }

    @Override
    public Observable<Void> deleteAll() {
        // Removes every row of the entity's table when the returned Observable is subscribed, not
        // at call time.
        return userRxDao.deleteAll();
    }

    @Override
    public Observable<Void> delete(TrainHeartBean trainHeartBean) {
        return userRxDao.delete(trainHeartBean);
    }

    @Override
    public Observable<Void> deleteByKey(Long aLong) {
        return null;
    }

    @Override
    public Observable<Void> deleteInTx(List<TrainHeartBean> trainTests) {
        return null;
    }

    @Override
    public Observable<Boolean> update(TrainHeartBean trainHeartBean) {
        return null;
    }

    @Override
    public Observable<TrainHeartBean> load(Long aLong) {
        return null;
    }

    @Override
    public Observable<List<TrainHeartBean>> loadAll() {
        return null;
    }

    @Override
    public Observable<Boolean> refresh(TrainHeartBean trainTest) {
        return null;
    }

    @Override
    public void runInTx(Runnable run) {

    }

    @Override
    public Query<TrainHeartBean> queryRawCreate(String where, Object... selectionArg) {
        return null;
    }

    @Override
    public Query<TrainHeartBean> queryRawCreateListArgs(String where, Collection<Object> selectionArg) {
        return null;
    }

    @Override
    public QueryBuilder<TrainHeartBean> queryBuilder() {
        return null;
    }

    @Override
    public AbstractDao<TrainHeartBean, Long> getAbstractDao() {
        return null;
    }
}
