package com.zenlerel.commonlib.db;

import java.sql.Date;
import java.util.List;

import rx.Observable;

/**
 * 描述       数据库基本操作的接口
 */
public interface IEmsblueHistoryDataBase<M,K> {


    public Observable<M> insertOrReplace(M entity);



    public Observable<Void> delete(M entity);



    public Observable<Void> deleteByKey(K key);

    public Observable<Void> deleteInTx(List<M> entities);

    /**
     * The only implementation filters on the last argument alone and pages by the first two.
     */
    public Observable<List<M>> list(int pageNo, int pageSize, String startDate, long lastDisconnectTime);

    /**
     * The implementation returns null instead of an Observable.
     */
    public Observable<List<M>> list(int pageNo, int pageSize, int devType, long lastDisconnectTime, Date date);


}
