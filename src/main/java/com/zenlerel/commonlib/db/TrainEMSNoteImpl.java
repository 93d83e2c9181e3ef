/*
 * Wraps each TrainEMSHistoryDaoImpl operation in an RxJava Observable, so callers choose the
 * thread with subscribeOn and receive the result through onNext. Calling a method does not touch
 * the database; each subscription runs the DAO call once, emits its single result, then completes.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;

import com.zenlerel.commonlib.bean.ConfigBean;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TrainEMSNoteImpl implements ITrainEMSNoteDataBase {
    private TrainEMSHistoryDaoImpl trainEMSHistoryDao;
    public TrainEMSNoteImpl()
    {
        trainEMSHistoryDao = new TrainEMSHistoryDaoImpl();
    }
    @Override
    public Observable<Boolean> createTable(final String tableName, final Context mContext) {
        // A failed write arrives as onNext(false), not onError, because the DAO catches its own
        // exceptions; subscribers must check the Boolean.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(trainEMSHistoryDao.createTable(tableName,mContext));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> deleteTable(final String tableName, final Context mContext) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(trainEMSHistoryDao.deleteTable(tableName,mContext));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Boolean> insertTableData(final Context mContext, final String tableName, final List<ConfigBean> configBeans) {
        // Subscribing twice inserts every bean twice, since each subscription runs the insert loop
        // again.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(trainEMSHistoryDao.insertTableData(mContext,tableName,configBeans));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<List<ConfigBean>> listTableData(final Context mContext, final String tableName, final int curPage, final int numPerPage) {

        return Observable.create(new Observable.OnSubscribe<List<ConfigBean>>() {
            @Override
            public void call(Subscriber<? super List<ConfigBean>> subscriber) {
                // The DAO's listTableData has no catch, so an exception from the query leaves call
                // before onCompleted.
                subscriber.onNext(trainEMSHistoryDao.listTableData(mContext,tableName,curPage,numPerPage));
                subscriber.onCompleted();
            }
        });
    }
}
