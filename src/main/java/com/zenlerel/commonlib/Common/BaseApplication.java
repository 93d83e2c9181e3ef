/*
 * An Application subclass that stores itself in a static field during onCreate. The static helpers
 * for the context, resources, heart and EMS table preferences depend on that field, so they work
 * only after the framework has created the application. The user id and JWT are cached in fields
 * backed by RxSPUtils preferences under the AppConstant keys, and they are read back when the
 * field is empty. The writable database is opened on first request through GreenDaoManager and
 * kept in a static field. Subclasses override initDevTyp, which onCreate calls last.
 */
package com.zenlerel.commonlib.Common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenlerel.commonlib.db.GreenDaoManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
    private final String TAG = "BaseApplication";
    private String userId;
    private String jwtToken = "";
    private boolean isStartTrain = false;
    private int env_type = AppConstant.DEVELOP_ENV;

    public static String dbPath;
    public static BaseApplication baseApplication;
    /**
     * Evaluated once when the class loads, which is earlier than onCreate.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    protected static List<Activity> mActivitys;
    private static SQLiteDatabase sqLiteDatabase;
    protected static String rid;

    static {
        // The synchronized wrapper locks each single method call on the list.
        mActivitys = Collections.synchronizedList(new LinkedList<>());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        // dbPath stays null until onCreate has run.
        dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VefFituser/";
        // Runs after baseApplication is set, so an override can already use the static accessors.
        initDevTyp();
    }

    // 子类覆盖以初始化设备类型
    protected void initDevTyp() {

    }

    public void initDb() {
        try {
            // Any exception is printed and swallowed, and sqLiteDatabase keeps its old value. If
            // the first attempt fails, the field stays null, getSqLiteDatabase returns null, and
            // it tries again on its next call.
            sqLiteDatabase = GreenDaoManager.getInstance(this).getHelper().getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getSqLiteDatabase() {
        if (sqLiteDatabase == null) {
            initDb();
        }
        return sqLiteDatabase;
    }

    public static Context getAppContext() {
        return baseApplication;
    }

    public static Resources getAppResources() {
        return baseApplication.getResources();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e(TAG, "onTerminate>>>>>>>>>>>>>>>");
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory>>>>>>>>>>>>>>");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory>>>>>>>>>>>>>");
    }

    public String getUserId_2() {
        // While the field is null or empty, every call reads the preference again.
        if (TextUtils.isEmpty(userId)) {
            userId = RxSPUtils.getString(this, AppConstant.USER_ID);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // The field is always updated, but a null or empty id is not persisted. After such a call,
        // getUserId_2 reloads the last id that was stored.
        if (!TextUtils.isEmpty(userId))
            RxSPUtils.putString(this, AppConstant.USER_ID, userId);
    }

    public String getJwtToken() {
        if (TextUtils.isEmpty(jwtToken)) {
            jwtToken = RxSPUtils.getString(this, AppConstant.JWT_TOKEN);
        }
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        // The token is persisted even when empty. An empty field then makes getJwtToken re-read
        // the stored value, which is also empty.
        RxSPUtils.putString(this, AppConstant.JWT_TOKEN, jwtToken);
        this.jwtToken = jwtToken;
    }

    public boolean isStartTrain() {
        return isStartTrain;
    }

    public void setStartTrain(boolean startTrain) {
        isStartTrain = startTrain;
    }

    public int getEnv_type() {
        return env_type;
    }

    public void setEnv_type(int env_type) {
        this.env_type = env_type;
    }



    //结束所有Activity
    public static void finishAllActivity() {
        if (mActivitys != null) {
            if (mActivitys.isEmpty()) {
                return;
            }
            // Each activity is finished, but none is removed from the list here.
            for (Activity activity : mActivitys) {
                activity.finish();
            }
        }
    }

    public static String getRegisterId() {
        // Returns null unless a subclass assigns rid.
        return rid;
    }

    public static void setHeartTable(String type) {
        // Uses the preference key "heartTable", which is independent of AppConstant.heartTable.
        RxSPUtils.putString(baseApplication, "heartTable", type);
    }

    public static String getHeartTable() {
        return RxSPUtils.getString(baseApplication, "heartTable");
    }

    public static void setEMSHistoryTable(String type) {
        RxSPUtils.putString(baseApplication, "emsTable", type);
    }

    public static String getEMSHistoryTable() {
        return RxSPUtils.getString(baseApplication, "emsTable");
    }

    public static BaseApplication getInstance() {
        // If called before onCreate, this builds an instance with the constructor and keeps it,
        // although that instance never went through onCreate. When the framework later runs
        // onCreate on its own instance, that instance replaces the field.
        if (baseApplication == null) {
            baseApplication = new BaseApplication();
        }
        return baseApplication;
    }
}
