/*
 * Connects TrainHistoryEntity to the ITrainNoteHistoryDataBase interface through greenDAO's
 * generated DAO. The constructor takes the session from GreenDaoManager and keeps an RxDao and an
 * RxQuery for that entity, so the database must already be set up before this class is created.
 */
package com.zenlerel.commonlib.db;

import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.bean.DaoSession;
import com.zenlerel.commonlib.bean.TrainHistoryEntity;

import java.sql.Date;
import java.util.List;

import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.Observable;

public class TrainHistoryDataBaseImpl implements ITrainNoteHistoryDataBase<TrainHistoryEntity,Long> {
    private DaoSession  daoSession ;
    private RxDao<TrainHistoryEntity, Long> trainNoteDao;
    private RxQuery<TrainHistoryEntity> trainNoteRxQuery;

    /**
     * Unlike TrainHeartDaoImpl, there is no initDb fallback here: a null session makes the
     * getTrainHistoryEntityDao call throw a NullPointerException.
     */
    public TrainHistoryDataBaseImpl() {
        this.daoSession =  GreenDaoManager.getInstance(BaseApplication.getAppContext()).getSession();
        this.trainNoteDao = daoSession.getTrainHistoryEntityDao().rx();
        this.trainNoteRxQuery =  daoSession.getTrainHistoryEntityDao().queryBuilder().rx();
    }

    @Override
    public Observable<Void> delete(TrainHistoryEntity trainingNote) {
        return null;
    }

    @Override
    public Observable<TrainHistoryEntity> insertOrReplace(TrainHistoryEntity trainingEntity) {
        return null;
    }

    @Override
    public  Observable<Void> deleteInTx(List<TrainHistoryEntity> entities)
    {
        return null;
    }

    @Override
    public Observable<Void> deleteByKey(Long aLong) {
        return null;
    }

    @Override
    public Observable<List<TrainHistoryEntity>> list(int curPage, int numPerPage, int filterType, long startTime, Date date) {
        return null;
    }


}
