/*
 * Stores and reads EmsBlueHistory rows through greenDAO. Single-row insert-or-replace and deletes
 * go to an RxDao, and the paged list builds a query filtered on the last-disconnect time. Each
 * instance takes the shared session from GreenDaoManager when constructed, so the first instance
 * opens the database and its DAOs stay tied to that session.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.EmsBlueHistory;
import com.zenlerel.commonlib.bean.EmsBlueHistoryDao;

import java.sql.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

/**
 * 描述       数据库基本操作的实现
 */
public class EmsBlueHistroyImpl implements IEmsblueHistoryDataBase<EmsBlueHistory, Long> {

    private DaoSession daoSession = GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
    /**
     * rx() gives an RxDao whose Observables do their work on RxJava's io scheduler once
     * subscribed, not when the method returns.
     */
    private RxDao<EmsBlueHistory, Long> trainNoteDao = daoSession.getEmsBlueHistoryDao().rx();
    private RxQuery<EmsBlueHistory> trainNoteRxQuery = daoSession.getEmsBlueHistoryDao().queryBuilder().rx();


    @Override
    public Observable<EmsBlueHistory> insertOrReplace(EmsBlueHistory entity) {
        return this.trainNoteDao.insertOrReplace(entity);
    }




    @Override
    public Observable<Void> delete(EmsBlueHistory entity) {
        return this.trainNoteDao.delete(entity);
    }

    @Override
    public Observable<Void> deleteByKey(Long key) {
        return this.trainNoteDao.deleteByKey(key);
    }

    @Override
    public Observable<List<EmsBlueHistory>> list(final int pageNo, int pageSize,String  startDate ,long lastDisconnectTime) {
        // Pages are zero-based: pageNo 2 with pageSize 20 gives offset 40, the 41st to 60th rows
        // whose LastDisConnectTime is greater than lastDisconnectTime; startDate is not used.
        final QueryBuilder qb = trainNoteDao.getDao().queryBuilder();
        qb.where(EmsBlueHistoryDao.Properties.LastDisConnectTime.gt(lastDisconnectTime));

        qb.limit(pageSize);
        qb.offset(pageNo * pageSize);

        // The query is built now but runs again on each subscription, on the subscribing thread,
        // since no scheduler is set.
        return Observable.create(new Observable.OnSubscribe<List<EmsBlueHistory>>() {
            @Override
            public void call(Subscriber<? super List<EmsBlueHistory>> subscriber) {
                List<EmsBlueHistory> list = qb.list();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });

    }



    @Override
    public Observable<Void> deleteInTx(List<EmsBlueHistory> entities) {
        return null;
    }

    @Override
    public Observable<List<EmsBlueHistory>> list(int pageNo, int pageSize, int devType, long lastDisconnectTime, Date date) {
        return null;
    }


}
