/*
 * Redirects where SQLite files live: a ContextWrapper whose getDatabasePath puts the file under
 * BaseApplication.dbPath, creating the directory and an empty file if needed, and whose
 * openOrCreateDatabase overloads open that path. It is handed to the open helper so the database
 * ends up in that directory instead of the app's private one.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenlerel.commonlib.Common.BaseApplication;

import java.io.File;
import java.io.IOException;

public class GreenDaoContext extends ContextWrapper {

    private String currentUserId = "greendao";

    public GreenDaoContext(Context base) {
        super(base);
    }


    // 获得数据库路径
    @Override
    public File getDatabasePath(String name) {

        String sdPath = BaseApplication.dbPath;
        // dbPath and name are joined without a separator, so dbPath needs a trailing one, e.g. a
        // dbPath ending in "/" followed by zenlerel_db.db.
        String dbName = sdPath + name;//数据库路径
        if (TextUtils.isEmpty(dbName)) {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            return null;
        }

        //判断目录是否存在，不存在则创建该目录
        File dirFile = new File(sdPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        //数据库文件是否创建成功
        boolean isFileCreateSuccess = false;

        //判断文件是否存在，不存在则创建该文件
        File dbFile = new File(dbName);
        if (!dbFile.exists()) {
            try {
                //创建文件
                isFileCreateSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                // When creation throws or returns false, the flag stays false and the default
                // private path from the wrapped context is returned instead.
                e.printStackTrace();
            }
        } else
            isFileCreateSuccess = true;

        // 返回数据库文件对象
        if (isFileCreateSuccess)
            return dbFile;
        else
            return super.getDatabasePath(name);
    }

    /**
     * 重载这个方法，是用来打开SD卡上的数据库的。
     *
     * @param name
     * @param mode
     * @param factory
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {

        // mode is ignored; both overloads go through getDatabasePath, so whichever one the open
        // helper calls reaches the same file, and the error handler is not passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    /**
     * 打开SD卡上的数据库。
     *
     * @param name
     * @param mode
     * @param factory
     * @param errorHandler
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);

    }

}
