/*
 * Owns the single greenDAO DaoMaster and DaoSession for zenlerel_db.db, opened through
 * GreenDaoContext so the file lives under BaseApplication.dbPath. getInstance creates it lazily,
 * and the implementation classes read its session when constructed. Two static helpers sit beside
 * it: one describes a string-column entity and runs greenDAO's code generator, the other creates a
 * table of fixed column layout under a caller-chosen name.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;
import android.util.Log;

import com.zenlerel.commonlib.bean.DaoMaster;
import com.zenlerel.commonlib.bean.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * 描述       完成数据库的创建
 */
public class GreenDaoManager {

    private static volatile GreenDaoManager mInstance;//单例
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private static ZenlerelSqliteOpenHelper devOpenHelper;

    private static Schema schema;

    //初始化创建数据库
    private GreenDaoManager(Context context) {
        if (mInstance == null) {
            // The open helper gets the wrapping context, so the file name resolves against
            // BaseApplication.dbPath; getWritableDatabase opens or creates the file right here,
            // during the first getInstance call.
            devOpenHelper = new ZenlerelSqliteOpenHelper(new GreenDaoContext(context), "zenlerel_db.db", null);
            mDaoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
            mDaoSession = mDaoMaster.newSession();
        }
    }

    public static GreenDaoManager getInstance(Context context) {
        // Double-checked locking on the volatile mInstance. The context is used only on the first
        // call.
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null)
                    mInstance = new GreenDaoManager(context);
            }
        }
        return mInstance;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public ZenlerelSqliteOpenHelper getHelper() {
        return devOpenHelper;
    }

    /**
     * Replaces the shared session; objects that already took DAOs from the old session keep using
     * them, and only later getSession callers see the new one.
     */
    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    /**
     * 生成实体类
     *
     * @return
     */
    public static boolean generatorFapDataEntity(String dbtime) {
        // 1.生成一个Schema对象,设置DB的版本号,第二个参数是生成包Entity包的路径
        try {
            // Schema version 2, with generated classes targeted at package com.stdz.stdz_fp.model;
            // the entity's table is named after dbtime.
            schema = new Schema(2, "com.stdz.stdz_fp.model");

            // 2.添建Entity类并关联
            Entity note = schema.addEntity("FapDatasInfo");
            note.setTableName(dbtime);
            note.addStringProperty("id").primaryKey().index();
            note.addStringProperty("DEVICE_ID");
            note.addStringProperty("DEVICE_CODE");
            note.addStringProperty("BOARD_TYPE");
            note.addStringProperty("OPERATOR_TYPE");
            note.addStringProperty("CAPTURE_TIME");
            note.addStringProperty("PHONE_NUMBER");
            note.addStringProperty("IMEI");
            note.addStringProperty("IMSI");
            note.addStringProperty("TMSI");
            note.addStringProperty("STATE_DES");
            note.addStringProperty("SIGNAL_INTENSITY");
            note.addStringProperty("DATA_LON");
            note.addStringProperty("DATA_LAT");
            note.addStringProperty("IS_UPLOAD");
            note.addStringProperty("DATA_ID");


            // 3.自动生成的代码路径
            new DaoGenerator().generateAll(schema, "src/main/java-gen");
        }catch(Exception e){
            // Any failure, including one from the generator writing to the relative directory
            // src/main/java-gen, is logged and reported as false.
            Log.e("GreenDaoManager", String.valueOf(e.getMessage()));
            return false;
        }

        return true;
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time; with IF NOT EXISTS an
     * existing table of this name is left as it is and the call still returns true.
     */
    public synchronized static boolean createNewTable(Database db, String tableName) {
        boolean isCreateSuccess = false;

        StringBuffer stringBuffer = new StringBuffer();
            // tableName goes in unquoted, so it must be a valid SQLite identifier; _id is a plain
            // INTEGER column, not a primary key, and DEVICE_ID is the only NOT NULL column.
            stringBuffer.append("CREATE TABLE IF NOT EXISTS ").
                    append(tableName).
                    append(" ('_id' INTEGER ,").
                    append("'DEVICE_ID' INTEGER NOT NULL, ").
                    append("'DEVICE_CODE' TEXT, ").
                    append("'BOARD_TYPE' TEXT,").
                    append("'OPERATOR_TYPE' TEXT, ").
                    append("'CAPTURE_TIME' INTEGER, ").
                    append("'CAPTURE_TIME_STR' TEXT,").

                    append("'PHONE_NUMBER' TEXT, ").
                    append("'IMEI' TEXT, ").
                    append("'IMSI' TEXT, ").
                    append("'TMSI' TEXT, ").
                    append("'STATE_DES' TEXT, ").
                    append("'SIGNAL_INTENSITY' TEXT, ").
                    append("'DATA_LON' TEXT, ").
                    append("'DATA_LAT' TEXT, ").
                    append("'IS_UPLOAD' TEXT, ").
                    append("'DATA_ID' TEXT,").
                    append("'MOBILE_AREA' TEXT,").
                    append("'DB_DATE' TEXT);");

        try {
            db.execSQL(stringBuffer.toString());//执行创建表语句
            isCreateSuccess = true;
        } catch (Exception e) {
            isCreateSuccess = false;
            e.printStackTrace();
        }
        return isCreateSuccess;
    }

}
