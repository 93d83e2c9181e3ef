/*
 * Opens the greenDAO-generated database and, on every schema upgrade, lets MigrationHelper carry
 * over the data of the two EMS configuration tables.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlerel.commonlib.bean.DaoMaster;
import com.zenlerel.commonlib.bean.EmsConfigBeanDao;
import com.zenlerel.commonlib.bean.EmsConfigMaxBeanDao;

public class ZenlerelSqliteOpenHelper extends DaoMaster.OpenHelper{
    private Context mContext;
    public ZenlerelSqliteOpenHelper(Context context, String name) {
        super(context, name);
        mContext = context;
    }

    public ZenlerelSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // mContext is only set by the two-argument constructor, so it stays null here.
        super(context, name, factory);
    }


    /**
     * 数据库升级时迁移 EmsConfigBean 与 EmsConfigMaxBean 表的数据
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not checked, so any version change migrates the same two
        // tables.
        MigrationHelper.migrate(db,
                EmsConfigBeanDao.class,
                EmsConfigMaxBeanDao.class);
    }
}
