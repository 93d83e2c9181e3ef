package com.zenlerel.commonlib.db;

import android.content.Context;

import com.zenlerel.commonlib.bean.ConfigBean;

import java.util.List;

import rx.Observable;

/**
 * 描述       数据库基本操作的接口
 */
public interface ITrainEMSNoteDataBase {

    /**
     * 创建一张表
     */
    public Observable<Boolean> createTable(String tableName, Context context);

    /**
     * 删除表
     * @param context
     * @param tableName
     * @return
     */

    public Observable<Boolean> deleteTable(String tableName,Context context);

    /**
     * 数据库插入数据
     * @param context
     * @param tableName
     * @param mList
     * @return
     */

    public Observable<Boolean> insertTableData(Context context, String tableName, List<ConfigBean> mList);


    /**
     * 数据库查询数据
     * @param context
     * @param tableName
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<List<ConfigBean>> listTableData(Context context, String tableName, int page, int pageSize);



}
