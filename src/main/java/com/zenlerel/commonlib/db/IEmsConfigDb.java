/*
 * Declares paged, Observable-returning access to configuration rows: single and batched deletes,
 * insert-or-replace, lists by device type, and a batch replace.
 */
package com.zenlerel.commonlib.db;

import java.util.List;

import rx.Observable;

/**
 * 描述       数据库基本操作的接口
 */
public interface IEmsConfigDb<M,K> {


    public Observable<M> insertOrReplace(M entity);



    public Observable<Void> delete(M entity);



    public Observable<Void> deleteByKey(K key);

    public Observable<Void> deleteInTx(List<M> entities);

    public Observable<List<M>> list(int pageNo, int pageSize, int devType);

    public Observable<List<M>> list(int pageNo, int pageSize, int devType, int trainingProgram);


    public Observable<Iterable<M>> upDataEms(List<M> entities);


}
