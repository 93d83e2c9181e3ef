package com.zenlerel.commonlib.db;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

/**
 * 描述       数据库基本操作的接口
 */
public interface IDatabase<M,K> {
    /**
     * 全量列表查询
     * @return
     */
    public Observable<List<M>> loadAll();

    /**
     * 根据主键查询
     * @param key
     * @return
     */
    public Observable<M> load(K key);

    /**
     * 按照最新数据刷新当前的entity
     * @param entity
     * @return
     */
    public Observable<Boolean> refresh(M entity);

    /**
     * 插入一个实体
     * @param entity
     * @return
     */
    public Observable<M> insert(M entity);

    /**
     * 批量插入，使用事务插入
     * @param entities
     * @return
     */
    public Observable<Boolean> insertInTx(List<M> entities);

    /**
     * 插入或者替换一个实体
     * @param entity
     * @return
     */
    public Observable<M> insertOrReplace(M entity);

    /**
     * 批量更新整张表
     * @param entities
     * @return
     */
    public Observable<Boolean> insertOrReplaceInTx(List<M> entities);

    /**
     * 更新实体
     * @param entity
     * @return
     */
    public Observable<Boolean> update(M entity);

    /**
     * 删除实体
     * @param entity
     */
    public Observable<Void> delete(M entity);

    /**
     * 删除表所有数据
     * @return
     */
    public Observable<Void> deleteAll();

    /**
     * 批量删除整张表
     * @return
     */
    public Observable<Void> deleteInTx(List<M> entities);

    /**
     * 删除实体
     * @param key
     * @return
     */
    public Observable<Void> deleteByKey(K key);

    /**
     * 通过实体注解构造器
     * @return
     */
    public QueryBuilder<M> queryBuilder();

    /**
     * 自定义sql语句查询
     * @param where
     * @return
     */
    public Observable<List<M>> queryRaw(int pageNo,int pageSize,int devType ,String where);

    /**
     * 自定义sql语句查询
     * @param where
     * @param selectionArg
     * @return
     */
    public Query<M> queryRawCreate(String where, Object... selectionArg);

    /**
     * 自定义sql语句查询
     * @param where
     * @param selectionArg
     * @return
     */
    public Query<M> queryRawCreateListArgs(String where, Collection<Object> selectionArg);

    /**
     * 提交事务块
     * @param body
     */
    public void runInTx(Runnable body);

    /**
     * 获取Abstractdao
     * @return
     */
    public AbstractDao<M, K> getAbstractDao();


}
