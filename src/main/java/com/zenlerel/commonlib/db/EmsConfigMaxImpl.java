/*
 * Applies the same greenDAO access to EmsConfigMaxBean: writes go through an RxDao, and two paged
 * lists filter by device type or by device type and training program. upDataEms deletes matching
 * rows with raw SQL before inserting the batch in one transaction. The DAO and session come from
 * GreenDaoManager's shared instance when the object is constructed.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.EmsConfigBeanDao;
import com.zenlerel.commonlib.bean.EmsConfigMaxBean;
import com.zenlerel.commonlib.bean.EmsConfigMaxBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

/**
 * 描述       数据库基本操作的实现
 */
public class EmsConfigMaxImpl implements IEmsConfigDb<EmsConfigMaxBean, Long> {

    private DaoSession daoSession = GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
    private RxDao<EmsConfigMaxBean, Long> trainNoteDao = daoSession.getEmsConfigMaxBeanDao().rx();
    private RxQuery<EmsConfigMaxBean> trainNoteRxQuery = daoSession.getEmsConfigMaxBeanDao().queryBuilder().rx();


    @Override
    public Observable<EmsConfigMaxBean> insertOrReplace(EmsConfigMaxBean entity) {
        return this.trainNoteDao.insertOrReplace(entity);
    }


    @Override
    public Observable<Void> delete(EmsConfigMaxBean entity) {
        return this.trainNoteDao.delete(entity);
    }

    @Override
    public Observable<Void> deleteByKey(Long key) {
        return this.trainNoteDao.deleteByKey(key);
    }

    @Override
    public Observable<Void> deleteInTx(List<EmsConfigMaxBean> entities) {
        return this.trainNoteDao.deleteInTx(entities);
    }

    @Override
    public Observable<List<EmsConfigMaxBean>> list(final int pageNo, int pageSize, int devType) {
        // The query is built at call time and run again on each subscription, on the subscribing
        // thread; pages are zero-based, so pageNo 0 and pageSize 15 read the first 15 matches.
        final QueryBuilder qb = trainNoteDao.getDao().queryBuilder();
        qb.where(EmsConfigMaxBeanDao.Properties.DevType.eq(devType));
        qb.limit(pageSize);
        qb.offset(pageNo * pageSize);
        return Observable.create(new Observable.OnSubscribe<List<EmsConfigMaxBean>>() {
            @Override
            public void call(Subscriber<? super List<EmsConfigMaxBean>> subscriber) {
                List<EmsConfigMaxBean> list = qb.list();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });

    }


    @Override
    public Observable<Iterable<EmsConfigMaxBean>> upDataEms(List<EmsConfigMaxBean> beanList) {
        Observable<Iterable<EmsConfigMaxBean>> observable = null;

        try {
            for (int i = 0; i < beanList.size(); i++) {
                StringBuffer sql = new StringBuffer();
                // Builds one DELETE per bean on its device type and training program pair, with
                // the numbers put into the SQL text directly.
                sql.append("delete  from " + trainNoteDao.getDao().getTablename())
                        .append(" where " + EmsConfigBeanDao.Properties.DevType.columnName + " = " + beanList.get(i).getDevType())
                        .append(" and " + EmsConfigBeanDao.Properties.TrainingProgram.columnName + " = " + beanList.get(i).getTrainingProgram());
                // This runs immediately, before the caller subscribes; the insert below is
                // deferred until subscription and runs on the io scheduler.
                SQLiteTemplate.getInstance(BaseApplication.baseApplication.getSqLiteDatabase()).execSQL(sql.toString());
            }
            // On any exception the stack trace is printed and null is returned, with the deletes
            // already done kept.
            observable = this.trainNoteDao.insertOrReplaceInTx(beanList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return observable;
    }

    @Override
    public Observable<List<EmsConfigMaxBean>> list(final int pageNo, int pageSize, int devType, int trainingProgram) {
        final QueryBuilder qb = trainNoteDao.getDao().queryBuilder();
        // Conditions passed together to where are ANDed, so a row must match both devType and
        // trainingProgram; e.g. pageNo 3 and pageSize 10 skip 30 matches.
        qb.where(EmsConfigMaxBeanDao.Properties.DevType.eq(devType), EmsConfigMaxBeanDao.Properties.TrainingProgram.eq(trainingProgram));
        qb.limit(pageSize);
        qb.offset(pageNo * pageSize);
        return Observable.create(new Observable.OnSubscribe<List<EmsConfigMaxBean>>() {
            @Override
            public void call(Subscriber<? super List<EmsConfigMaxBean>> subscriber) {
                List<EmsConfigMaxBean> list = qb.list();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }
}
