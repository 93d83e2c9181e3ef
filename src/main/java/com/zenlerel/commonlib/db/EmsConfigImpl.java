/*
 * Keeps EmsConfigBean rows in the greenDAO database: writes go to an RxDao, and the paged list
 * filters by device type. upDataEms first deletes every stored row that shares a device type and
 * training program with an incoming bean, then inserts or replaces the whole batch in one
 * transaction. Fields are filled from GreenDaoManager's shared session at construction.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.EmsConfigBean;
import com.zenlerel.commonlib.bean.EmsConfigBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;
import rx.Subscriber;

/**
 * 描述       数据库基本操作的实现
 */
public class EmsConfigImpl implements IEmsConfigDb<EmsConfigBean, Long> {

    private DaoSession daoSession = GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
    private RxDao<EmsConfigBean, Long> trainNoteDao = daoSession.getEmsConfigBeanDao().rx();
    private RxQuery<EmsConfigBean> trainNoteRxQuery = daoSession.getEmsConfigBeanDao().queryBuilder().rx();


    @Override
    public Observable<EmsConfigBean> insertOrReplace(EmsConfigBean entity) {
        return this.trainNoteDao.insertOrReplace(entity);
    }


    @Override
    public Observable<Void> delete(EmsConfigBean entity) {
        return this.trainNoteDao.delete(entity);
    }

    @Override
    public Observable<Void> deleteByKey(Long key) {
        return this.trainNoteDao.deleteByKey(key);
    }

    @Override
    public Observable<Void> deleteInTx(List<EmsConfigBean> entities) {
        // Deletes the given entities by key inside one greenDAO transaction, once subscribed.
        return this.trainNoteDao.deleteInTx(entities);
    }

    @Override
    public Observable<List<EmsConfigBean>> list(final int pageNo, int pageSize, final int devType) {
        final QueryBuilder qb = trainNoteDao.getDao().queryBuilder();
        qb.where(EmsConfigBeanDao.Properties.DevType.eq(devType));
        qb.limit(pageSize);
        // The offset counts rows from the zero-based page, e.g. pageNo 1 and pageSize 10 skip 10
        // rows; greenDAO accepts an offset only together with a limit, so both are set.
        qb.offset(pageNo * pageSize);
        return Observable.create(new Observable.OnSubscribe<List<EmsConfigBean>>() {
            @Override
            public void call(Subscriber<? super List<EmsConfigBean>> subscriber) {
                List<EmsConfigBean> list = qb.list();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });

    }

    @Override
    public Observable<List<EmsConfigBean>> list(int pageNo, int pageSize, int devType, int trainingProgram) {
        return null;
    }

    @Override
    public Observable<Iterable<EmsConfigBean>> upDataEms(List<EmsConfigBean> beanList) {
        Observable<Iterable<EmsConfigBean>> observable = null;

        try {
            for (int i = 0; i < beanList.size(); i++) {
                StringBuffer sql = new StringBuffer();
                // Each bean yields its own DELETE, e.g. devType 3 and trainingProgram 5 remove
                // every stored row with that pair, so rows for pairs absent from beanList survive;
                // the values are written straight into the SQL text.
                sql.append("delete  from " + trainNoteDao.getDao().getTablename())
                        .append(" where " + EmsConfigBeanDao.Properties.DevType.columnName + " = " + beanList.get(i).getDevType())
                        .append(" and " + EmsConfigBeanDao.Properties.TrainingProgram.columnName + " = " + beanList.get(i).getTrainingProgram());
                // These deletes run at once on the application's SQLiteDatabase, outside greenDAO,
                // while the insert below happens only when the returned Observable is subscribed.
                SQLiteTemplate.getInstance(BaseApplication.baseApplication.getSqLiteDatabase()).execSQL(sql.toString());
            }
            // If any delete throws, the stack trace is printed and null is returned, with the
            // deletes already done kept.
            observable =  this.trainNoteDao.insertOrReplaceInTx(beanList);
        }catch (Exception e){
            e.printStackTrace();
        }

        return observable;
    }


}
