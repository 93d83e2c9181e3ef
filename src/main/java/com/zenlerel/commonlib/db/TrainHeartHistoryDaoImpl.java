/*
 * Stores heart-rate readings in SQLite tables named by the caller, using the writable database
 * from GreenDaoManager's helper through SQLiteTemplate. createTable sets up the table,
 * insertTableData adds one row per HeartBean, listTableData reads the rows back a page at a time,
 * and deleteTable clears them. The write methods print and swallow exceptions and return false.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlerel.commonlib.bean.HeartBean;

import java.util.ArrayList;
import java.util.List;

public class TrainHeartHistoryDaoImpl {
    public boolean createTable(String tableName, Context context)
    {
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        // AUTOINCREMENT makes each new _id larger than any id used before, so ids freed by
        // deleteTable are not reused. Both data columns are TEXT, so HEART_RATE is stored as text
        // such as '72' and turned back into a number by getInt in mapRow.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,'HEART_RATE' TEXT, 'POINT_TIME' TEXT);";
        try {
            sqLiteTemplate.execSQL(sql);
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 删除表里面的所有数据
     * @param tableName
     * @param context
     * @return
     */
    public boolean deleteTable(String tableName, Context context)
    {
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        // Deletes the rows only; the table stays, and so does its AUTOINCREMENT counter.
        StringBuffer sql = new StringBuffer();
        sql.append("delete ");
        sql.append(" from " + tableName);
        try {
            sqLiteTemplate.execSQL(sql.toString());
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Runs one INSERT per bean in list order, with no transaction here. If a statement fails
     * partway, the earlier rows stay written and the method returns false. An empty list returns
     * true.
     */
    public boolean insertTableData(Context context,String tableName, List<HeartBean> heartBeanList)
    {

        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        try {
            for(int index=0; index<heartBeanList.size();index++)
            {
                StringBuffer sql = new StringBuffer("insert into ");
                sql.append(tableName);
                sql.append(" ('HEART_RATE','POINT_TIME') VALUES ");
                // 时间字符串需转义后再拼接
                sql.append("('" + heartBeanList.get(index).getHeartRate() + "'," + DatabaseUtils.sqlEscapeString(String.valueOf(heartBeanList.get(index).getPointTime())) + ");");
                sqLiteTemplate.execSQL(sql.toString());
            }
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Pages count from 1: curPage 1 with pageSize 20 binds LIMIT 20 OFFSET 0, and curPage 2 gives
     * OFFSET 20. POINT_TIME is TEXT, so rows are sorted by comparing the stored time strings.
     */
    public List<HeartBean> listTableData(Context context,String tableName, int curPage, int pageSize)
    {

        String sql = "SELECT * FROM '" + tableName +"' WHERE 1=1";
        List<String> propertyValues = new ArrayList<String>();
        StringBuilder sqlStr = new StringBuilder(sql);
        // The limit and offset are bound as arguments in that order, so the values array must put
        // the limit first.
        sqlStr.append(" ORDER BY POINT_TIME ASC LIMIT ? OFFSET ? ");
        String[] values = null;
        if (propertyValues.size() > 0) {
            values = new String[propertyValues.size() + 2];
            for (int i = 0; i < propertyValues.size(); i++) {
                values[i] = propertyValues.get(i);
            }
            // 拼接分页语句
            values[propertyValues.size()] = pageSize + "";
            values[propertyValues.size() + 1] = (curPage-1) * pageSize + "";
        } else {
            values = new String[] {pageSize + "",(curPage-1) * pageSize + ""};
        }
        // 执行筛选
        List<HeartBean> filterDatas = executeFilterQuery(context,sqlStr.toString(), values);
        return filterDatas;
    }
    /**
     * Passes mapRow to SQLiteTemplate.queryForList as the mapper that turns one cursor row into a
     * HeartBean, and returns that list unchanged.
     */
    private List<HeartBean> executeFilterQuery(Context context,String sql, String[] selectionArgs) {

        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        List<HeartBean> result = sqLiteTemplate.queryForList(new SQLiteTemplate.RowMapper<HeartBean>() {

            @Override
            public HeartBean mapRow(Cursor cursor, int rowNum) {
                HeartBean table = new HeartBean();
                // Unlike the EMS mapper, this one copies _id, so each HeartBean carries its row
                // id.
                table.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                table.setHeartRate(cursor.getInt(cursor.getColumnIndex("HEART_RATE")));
                table.setPointTime(cursor.getString(cursor.getColumnIndex("POINT_TIME")));
                return table;
            }
        }, sql, selectionArgs);
        return result;
    }

}
