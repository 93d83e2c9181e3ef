/*
 * Gives callers one object over an open SQLiteDatabase for raw SQL, inserts, deletes, updates,
 * existence checks, counts and mapped queries. Each call goes straight to the wrapped database;
 * there is no caching or shared state beyond the database handle and the primary-key column name.
 * That column name is read by deleteByIds, deleteById, updateById and isExistsById, so it must be
 * set before those calls when a table's key is not the default. Query methods open a cursor, turn
 * rows into objects through a RowMapper and close the cursor before returning. The exception is
 * queryForCursor, which hands the open cursor to the caller.
 */
package com.zenlerel.commonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one SQLiteDatabase. Most methods log a failure and return a default (0, null or false)
 * instead of throwing; execSQL, insert and deleteByIds rethrow.
 */
public class SQLiteTemplate {
    /**
     * With this constructor dataBase stays null, so any later call would fail on the null handle.
     */
    private SQLiteTemplate() {
    }

    private SQLiteTemplate(SQLiteDatabase dataBase) {
        this.dataBase = dataBase;
    }

    public SQLiteDatabase dataBase = null;

    /**
     * Each call builds a new wrapper around the given database, and the primary key is reset to
     * the default for that wrapper.
     */
    public static SQLiteTemplate getInstance(SQLiteDatabase dataBase) {
        return new SQLiteTemplate(dataBase);
    }

    /**
     * 执行SQL
     *
     * @param sql
     */
    public void execSQL(String sql) {
        try {
            dataBase.execSQL(sql);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate执行execSQL方法发生异常:" + e.getMessage());
            // The error is logged first and then rethrown unchanged, so callers still see the
            // original exception.
            throw e;
        }
    }

    /**
     * 执行带参数SQL
     *
     * @param sql  SQL语句
     * @param bind 参数字段值
     */
    public void execSQL(String sql, Object[] bind) {
        try {
            dataBase.execSQL(sql, bind);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate执行带参数SQL异常：" + e.getMessage());
            throw e;
        }

    }

    /**
     * 执行insert到DB数据库
     *
     * @param table
     * @param values
     */
    public long insert(String table, ContentValues values) {
        try {
            // A null nullColumnHack is passed, so an empty ContentValues cannot produce an
            // all-default row. On a failed insert Android returns -1 rather than throwing.
            return dataBase.insert(table, null, values);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate执行insert到DB数据库异常：" + e.getMessage());
            throw e;
        }
    }

    /**
     * @param table 表名
     * @param ids   值（主键集合）
     */
    public void deleteByIds(String table, Object... ids) {
        try {
            StringBuilder sb;
            // With no ids, no statement runs and nothing is deleted.
            if (ids.length > 0) {
                sb = new StringBuilder();
                for (Object id : ids) {
                    // One placeholder is added per id, so the ids go in as bound arguments. For
                    // example, three ids build "?,?,?," here.
                    sb.append("?").append(",");
                }
                // This removes the trailing comma, so "?,?,?," becomes "?,?,?" before it goes into
                // in( ).
                sb.deleteCharAt(sb.length() - 1);
                dataBase.execSQL("delete from " + table + " where " + mPrimaryKey + " in(" + sb + ")",
                        ids);
            }
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate删除指定主键数据异常：" + e.getMessage());
            throw e;
        }
    }


    /**
     * 根据某一个字段和值删除一行数据
     *
     * @param table 表名
     * @param field 字段名
     * @param value 值（主键id）
     */
    public int deleteByField(String table, String field, String value) {
        int row = 0;
        try {
            // Returns the number of deleted rows. On failure it returns 0, because the exception
            // is logged and not rethrown.
            row = dataBase.delete(table, field + "=?", new String[]{value});
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据某一个字段和值删除一行数据异常：" + e.getMessage());
        }
        return row;
    }

    /**
     * 根据条件删除数据
     *
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
        int row = 0;
        try {
            row = dataBase.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据条件删除数据异常：");
        }
        return row;
    }

    /**
     * 根据主键删除一行数据
     *
     * @param table 表名
     * @param id    值（主键id）
     */
    public int deleteById(String table, String id) {
        int row = 0;
        try {
            // deleteByField already catches its own errors, so a failure shows here as 0 and not
            // as an exception.
            row = deleteByField(table, mPrimaryKey, id);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据主键删除一行数据异常：");
        }
        return row;
    }

    /**
     * 根据主键更新一行数据
     *
     * @param table
     * @param id
     * @param values
     */
    public int updateById(String table, String id, ContentValues values) {
        int up = 0;
        try {
            // Matches rows by the configured primary key column and binds id as a string argument.
            // Returns the affected row count, or 0 on failure.
            up = dataBase.update(table, values, mPrimaryKey + "=?", new String[]{id});
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据主键更新一行数据异常：");
        }
        return up;
    }

    /**
     * 根据条件更新表数据
     *
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int up = 0;
        try {
            up = dataBase.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SQLiteTemplate", "SQLiteTemplate更新数据异常：");
        }
        return up;
    }

    /**
     * 根据主键查看某条数据是否存在
     *
     * @param table 表名
     * @param id    值（主键id）
     */
    public Boolean isExistsById(String table, String id) {
        try {
            return isExistsByField(table, mPrimaryKey, id);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据主键查看某条数据是否存在发生异常：");
            // The Boolean has three states: true, false, or null when the check itself failed.
            // Callers that unbox it must handle null.
            return null;
        }
    }

    /**
     * 根据某字段/值查看某条数据是否存在
     *
     * @param table 表名
     * @param field 字段名
     * @param value 值（主键id）
     */
    public Boolean isExistsByField(String table, String field, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) FROM ").append(table).append(" WHERE ").append(field)
                .append(" =?");
        try {
            return isExistsBySQL(sb.toString(), new String[]{value});
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据某字段/值查看某条数据是否存在异常：");
            return null;
        }
    }

    /**
     * 使用SQL语句查看某条数据是否存在
     *
     * @param sql
     * @param args
     */
    public Boolean isExistsBySQL(String sql, String[] args) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, args);
            // Only column 0 of the first row is read, so the SQL must return a count or number
            // there. For example, COUNT(*)=2 gives true, 0 gives false, and an empty result gives
            // false.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    isExist = true;
                }
            }
            return isExist;
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate使用SQL语句查看某条数据是否存在发生异常：");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询一条数据,如果查出的结果多行，默认取第一行
     *
     * @param mapper
     * @param sql
     * @param args
     * @return
     */
    public <T> T queryForObject(RowMapper<T> mapper, String sql, String[] args) {
        T t = null;
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                // The second argument is the total row count, not the row index. With 3 matching
                // rows, mapRow gets the cursor on row 0 and the value 3.
                t = mapper.mapRow(cursor, cursor.getCount());
            }
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate查询一条数据发生异常：");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    /**
     * 查询返回游标数据 注：返回的游标需单独关闭；
     *
     * @param sql
     * @param args
     */
    public Cursor queryForCursor(String sql, String[] args) {
        // On success the caller owns the open cursor and must close it. On failure null is
        // returned.
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, args);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate查询返回游标数据发生异常：");
        }
        return cursor;
    }

    /**
     * 查询返回游标数据 无参数
     *
     * @param sql
     */
    public Cursor queryForCursor(String sql) {
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate通过指定SQL查询返回游标数据发生异常：");
        }
        return cursor;
    }

    /**
     * 查询结果集，每行通过 mapper 转换
     *
     * @param mapper
     * @param sql
     * @param args
     */
    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
        List<T> list = null;
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, args);
            // The list is created only after the query succeeds. A failed query therefore returns
            // null, while an empty result returns an empty list. If mapRow throws partway through,
            // the rows mapped so far are returned.
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate查询queryForList结果发生异常：");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询结果集，每行通过 mapper 转换，遍历结束后调用 mapper.exit()
     *
     * @param mapper
     * @param sql
     * @param args
     */
    public <T> List<T> queryForList(RowMapperExit<T> mapper, String sql, String[] args) {
        List<T> list = null;
        Cursor cursor = null;
        try {
            cursor = dataBase.rawQuery(sql, args);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
            // exit runs only after every row has been mapped without an exception, and before the
            // cursor is closed.
            mapper.exit();
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate查询queryForList结果发生异常：");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 分页查询queryForList结果集
     *
     * @param mapper
     * @param sql
     * @param offset
     * @param count
     */
    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, int offset, int count) {
        List<T> list = null;
        Cursor cursor = null;
        try {
            // Uses SQLite's "limit offset,count" form. For example, offset 20 and count 10 give
            // the 21st to 30th rows of the given SQL, which must not already contain a limit
            // clause.
            cursor =
                    dataBase.rawQuery(sql + " limit ?,?", new String[]{String.valueOf(offset),
                            String.valueOf(count)});
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate分页查询queryForList结果发生异常：");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取记录数getCount
     *
     * @param sql
     * @param args
     */
    public Integer getCount(String sql, String[] args) {
        Cursor cursor;
        try {
            // The caller's SQL is wrapped as a subquery, so any select can be counted. For
            // example, "select * from t where a=?" becomes "select count(*) from (select * from t
            // where a=?)".
            cursor = dataBase.rawQuery("select count(*) from (" + sql + ")", args);
            // The loop body returns on the first row, so it runs at most once. With no row, or on
            // failure, the method returns 0.
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate获取记录数getCount结果发生异常：");
        }
        return 0;
    }

    /**
     * 获取记录数getCount
     *
     * @param sql
     */
    public Integer getCount(String sql) {
        Cursor cursor;
        try {
            // Unlike the overload above, the SQL is not wrapped, so it must itself return the
            // count in its first column.
            cursor = dataBase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate获取记录数getCount结果发生异常：");
        }
        return 0;
    }

    /**
     * 根据条件，分页查询queryForList结果集
     *
     * @param mapper
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @param limit
     * @param <T>
     * @return
     */
    public <T> List<T> queryForList(RowMapper<T> mapper, String table, String[] columns,
                                    String selection, String[] selectionArgs, String groupBy, String having,
                                    String orderBy, String limit) {
        List<T> list = null;
        Cursor cursor = null;
        try {
            // Delegates to SQLiteDatabase.query. limit is the raw clause text, for example "20,10"
            // for offset 20 and 10 rows.
            cursor = dataBase.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception e) {
            Log.e("SQLiteTemplate", "SQLiteTemplate根据条件，分页查询queryForList结果发生异常：");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(String mPrimaryKey) {
        this.mPrimaryKey = mPrimaryKey;
    }

    /**
     * Used as the key column by the id-based methods. Change it with setPrimaryKey before calling
     * them on tables keyed differently.
     */
    protected String mPrimaryKey = "_id";

    /**
     * Closes the wrapped database first and then the given cursor. Either may be null.
     */
    public void closeDatabase(Cursor cursor) {
        if (dataBase != null) {
            dataBase.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 将游标的每一行转换为对象
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int i);
    }

    /**
     * 将游标的每一行转换为对象，遍历结束后回调 exit
     */
    public interface RowMapperExit<T> {
        T mapRow(Cursor cursor, int i);

        void exit();
    }
}
