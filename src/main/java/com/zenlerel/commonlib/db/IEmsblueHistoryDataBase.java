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
     * The only implementation shown filters on the last argument alone and pages by the first two.
     */
    public Observable<List<M>> list(int type, int page,  String type2, long type3);

    /**
     * The implementation shown returns null instead of an Observable.
     */
    public Observable<List<M>> list(int type, int page,  int type2, long type3, Date type4);


}
