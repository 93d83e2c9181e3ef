/*
 * Upgrades each table given by its DAO class in turn. The old table is renamed to NAME_TEMP and
 * the new one is created by the DAO's createTable. Columns the two share are copied across and the
 * temp table is dropped. A table that did not exist is only created.
 */
package com.zenlerel.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：按新结构重建表，并把旧表中仍存在的列的数据迁移过去。
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String table = daoConfig.tablename;
            String temp = table + "_TEMP";
            boolean exists = tableColumns(db, table).size() > 0;
            if (exists) {
                // Any table already using the temp name is dropped, so the rename cannot collide
                // with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // createTable is looked up as a static (Database, boolean) method and invoked with
                // a null target and ifNotExists true; any failure is rethrown unchecked.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (!exists) {
                continue;
            }
            List<String> oldColumns = tableColumns(db, temp);
            List<String> columns = new ArrayList<>();
            // Keeps the new column order but only names also in the old table; for old A,B,C and
            // new A,C,D it copies A and C, leaving D unset in copied rows.
            for (String column : daoConfig.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            // With no shared column no INSERT runs, and the old rows go away with the temp table.
            if (columns.size() > 0) {
                String names = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> tableColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
