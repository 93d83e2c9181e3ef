/*
 * Declares Observable-returning insert-or-replace, delete, delete-by-key, transactional batch
 * delete and a five-argument list for an entity M keyed by K.
 */
package com.zenlerel.commonlib.db;

import java.sql.Date;
import java.util.List;

import rx.Observable;

/**
 * 描述       数据库基本操作的接口
 */
public interface ITrainNoteHistoryDataBase<M,K> {


    public Observable<M> insertOrReplace(M entity);



    public Observable<Void> delete(M entity);



    public Observable<Void> deleteByKey(K key);

    public Observable<Void> deleteInTx(List<M> entities);

    public Observable<List<M>> list(int type, int page,  int type2, long type3, Date type4);


}
