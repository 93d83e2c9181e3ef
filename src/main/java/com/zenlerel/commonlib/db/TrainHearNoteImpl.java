/*
 * Exposes TrainHeartHistoryDaoImpl's heart-rate table operations as RxJava Observables, built the
 * same way as the EMS wrapper. The work waits until subscription and runs on the subscribing
 * thread unless a scheduler is chosen. It emits one value, then completes. Each subscription
 * repeats the database work, so one insert Observable subscribed twice writes the rows twice.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;

import com.zenlerel.commonlib.bean.HeartBean;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TrainHearNoteImpl implements ITrainHeartNoteDataBase {
    private TrainHeartHistoryDaoImpl trainHeartHistoryDao;
    public TrainHearNoteImpl()
    {
        trainHeartHistoryDao = new TrainHeartHistoryDaoImpl();
    }

    @Override
    public Observable<Boolean> createTable(final String tableName, final Context mContext) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(trainHeartHistoryDao.createTable(tableName,mContext));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> deleteTable(final String tableName, final Context mContext) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(trainHeartHistoryDao.deleteTable(tableName,mContext));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> insertTableData(final Context mContext, final String tableName, final List<HeartBean> heartBeanList) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The DAO returns true for an empty list, so true does not prove that any row was
                // written.
                subscriber.onNext(trainHeartHistoryDao.insertTableData(mContext,tableName,heartBeanList));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<HeartBean>> listTableData(final Context mContext, final String tableName, final int curPage, final int numPerPage) {
        return Observable.create(new Observable.OnSubscribe<List<HeartBean>>() {
            @Override
            public void call(Subscriber<? super List<HeartBean>> subscriber) {
                // Page numbers pass through unchanged, so the first page is curPage 1, as the DAO
                // counts them.
                subscriber.onNext(trainHeartHistoryDao.listTableData(mContext,tableName,curPage,numPerPage));
                subscriber.onCompleted();
            }
        });
    }
}
