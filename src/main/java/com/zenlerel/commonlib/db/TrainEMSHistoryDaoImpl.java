/*
 * Stores EMS training settings in SQLite tables whose names the caller supplies, on the writable
 * database opened by GreenDaoManager's helper. A caller first runs createTable for a name, then
 * insertTableData to add one row per ConfigBean, listTableData to read a page back as ConfigBean
 * objects, and deleteTable to empty the table. Each method fetches its own SQLiteTemplate, so the
 * class keeps no state between calls. The write methods print any exception and return false;
 * reading has no catch.
 */
package com.zenlerel.commonlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlerel.commonlib.Common.RxTimeUtils;
import com.zenlerel.commonlib.bean.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class TrainEMSHistoryDaoImpl {
    /**
     * Creates the table only when it is absent, so calling again with the same name keeps the
     * existing rows and still returns true. The column names here must match the ones
     * insertTableData writes and mapRow reads; renaming a column in only one place breaks those
     * statements.
     */
    public boolean createTable(String tableName, Context context)
    {
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
        // insertTableData does; every other numeric column is NOT NULL.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(\"_id\" INTEGER PRIMARY KEY ,\"IS_TEMP\" INTEGER NOT NULL ,\"MUSCLE1\" INTEGER NOT NULL ,\"MUSCLE10\" INTEGER NOT NULL ,\"MUSCLE2\" INTEGER NOT NULL ," +
                "\"MUSCLE3\" INTEGER NOT NULL ,\"MUSCLE4\" INTEGER NOT NULL ,\"MUSCLE5\" INTEGER NOT NULL ," +
                "\"MUSCLE6\" INTEGER NOT NULL ,\"MUSCLE7\" INTEGER NOT NULL ,\"MUSCLE8\" INTEGER NOT NULL ," +
                "\"MUSCLE9\" INTEGER NOT NULL ,\"NAME\" TEXT,\"PULSE_FREQUENCY\" INTEGER NOT NULL ," +
                "\"PULSE_INCREMENT\" INTEGER NOT NULL ,\"PULSE_INTERVAL\" INTEGER NOT NULL ,\"PULSE_PAUSE\" INTEGER NOT NULL ," +
                "\"PULSE_WIDTH\" INTEGER NOT NULL ,\"TOTAL_STRENGTH\" INTEGER NOT NULL ,\"TRAINING_PROGRAM\" INTEGER NOT NULL ," +
                "\"TRAINING_TIME\" INTEGER NOT NULL ,\"WAVEFORM\" INTEGER NOT NULL ,\"POINTTIME\" TEXT);";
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
        // Removes every row but keeps the table and its schema, so later inserts need no new
        // createTable call.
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
     * Builds and runs one INSERT per bean, in list order. An empty list runs nothing and returns
     * true; a null list throws inside the try and returns false. No transaction is opened here, so
     * if the third statement fails, the first two have already run and the method returns false.
     */
    public boolean insertTableData(Context context,String tableName, List<ConfigBean> configBeans)
    {

        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        try {
            for(int index=0; index<configBeans.size();index++)
            {
                StringBuffer sql = new StringBuffer("insert into ");
                sql.append(tableName);
                // Numbers are written as quoted text such as '5', and SQLite's INTEGER affinity
                // stores that as the integer 5. POINTTIME is not taken from the bean: each row
                // gets RxTimeUtils.getCurTimeString() at the moment its statement is built, and
                // listTableData sorts on that value.
                sql.append(" ('IS_TEMP','MUSCLE1','MUSCLE2','MUSCLE3','MUSCLE4','MUSCLE5','MUSCLE6','MUSCLE7','MUSCLE8','MUSCLE9','MUSCLE10','NAME','PULSE_FREQUENCY','PULSE_INCREMENT','PULSE_INTERVAL','PULSE_PAUSE','PULSE_WIDTH','TOTAL_STRENGTH','TRAINING_PROGRAM','TRAINING_TIME','WAVEFORM','POINTTIME') VALUES ");
                // 名称是自由文本，需转义后再拼接
                sql.append("('" + configBeans.get(index).getIsTemp() + "','" + configBeans.get(index).getMuscle1() + "','" + configBeans.get(index).getMuscle2() + "','" +
                        configBeans.get(index).getMuscle3() + "','" + configBeans.get(index).getMuscle4() + "','" + configBeans.get(index).getMuscle5() + "','" +
                        configBeans.get(index).getMuscle6() + "','" + configBeans.get(index).getMuscle7() + "','" + configBeans.get(index).getMuscle8() + "','" +
                        configBeans.get(index).getMuscle9() + "','" + configBeans.get(index).getMuscle10() + "'," + (configBeans.get(index).getName() == null ? "NULL" : DatabaseUtils.sqlEscapeString(configBeans.get(index).getName())) + ",'" +
                        configBeans.get(index).getPulseFrequency() + "','" + configBeans.get(index).getPulseIncrement() + "','" + configBeans.get(index).getPulseInterval() + "','" +
                        configBeans.get(index).getPulsePause() + "','" + configBeans.get(index).getPulseWidth() + "','" + configBeans.get(index).getTotalStrength() + "','" +
                        configBeans.get(index).getTrainingProgram() + "','" + configBeans.get(index).getTrainingTime() + "','" + configBeans.get(index).getWaveform() + "','" +
                        RxTimeUtils.getCurTimeString() + "');");
                sqLiteTemplate.execSQL(sql.toString());
            }

            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns page curPage of pageSize rows, counting pages from 1: curPage 3 with pageSize 10
     * binds LIMIT 10 OFFSET 20, which gives rows 21 to 30. Rows are sorted by POINTTIME compared
     * as text, so they follow insertion time only as far as the time strings sort in that order.
     */
    public List<ConfigBean> listTableData(Context context,String tableName, int curPage, int pageSize)
    {
        String sql = "SELECT * FROM '" + tableName +"' WHERE 1=1";
        List<String> propertyValues = new ArrayList<String>();
        StringBuilder sqlStr = new StringBuilder(sql);
        // LIMIT and OFFSET are placeholders, so the page values are bound as arguments rather than
        // spliced into the text; the values array must list the limit first and the offset second.
        sqlStr.append(" ORDER BY POINTTIME ASC LIMIT ? OFFSET ? ");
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
            values = new String[] { pageSize + "",(curPage-1) * pageSize + ""};
        }
        // 执行筛选
        List<ConfigBean> filterDatas = executeFilterQuery(context,sqlStr.toString(), values);
        return filterDatas;
    }
    /**
     * Passes mapRow to SQLiteTemplate.queryForList as the mapper that turns one cursor row into a
     * ConfigBean, and returns that list unchanged.
     */
    private List<ConfigBean> executeFilterQuery(Context context,String sql, String[] selectionArgs)
    {
        SQLiteTemplate sqLiteTemplate = SQLiteTemplate.getInstance(GreenDaoManager.getInstance(context).getHelper().getWritableDatabase());
        List<ConfigBean> result = sqLiteTemplate.queryForList(new SQLiteTemplate.RowMapper<ConfigBean>() {

            @Override
            public ConfigBean mapRow(Cursor cursor, int rowNum) {
                // Columns are looked up by name, so their order in the table does not matter. _id
                // is never read, so the returned beans carry no row id.
                ConfigBean table = new ConfigBean();
                table.setIsTemp(cursor.getInt(cursor.getColumnIndex("IS_TEMP")));
                table.setMuscle1(cursor.getInt(cursor.getColumnIndex("MUSCLE1")));
                table.setMuscle2(cursor.getInt(cursor.getColumnIndex("MUSCLE2")));
                table.setMuscle3(cursor.getInt(cursor.getColumnIndex("MUSCLE3")));
                table.setMuscle4(cursor.getInt(cursor.getColumnIndex("MUSCLE4")));
                table.setMuscle5(cursor.getInt(cursor.getColumnIndex("MUSCLE5")));
                table.setMuscle6(cursor.getInt(cursor.getColumnIndex("MUSCLE6")));
                table.setMuscle7(cursor.getInt(cursor.getColumnIndex("MUSCLE7")));
                table.setMuscle8(cursor.getInt(cursor.getColumnIndex("MUSCLE8")));
                table.setMuscle9(cursor.getInt(cursor.getColumnIndex("MUSCLE9")));
                table.setMuscle10(cursor.getInt(cursor.getColumnIndex("MUSCLE10")));
                table.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                table.setPulseFrequency(cursor.getInt(cursor.getColumnIndex("PULSE_FREQUENCY")));
                table.setPulseIncrement(cursor.getInt(cursor.getColumnIndex("PULSE_INCREMENT")));
                table.setPulseInterval(cursor.getInt(cursor.getColumnIndex("PULSE_INTERVAL")));
                table.setPulsePause(cursor.getInt(cursor.getColumnIndex("PULSE_PAUSE")));
                table.setPulseWidth(cursor.getInt(cursor.getColumnIndex("PULSE_WIDTH")));
                table.setTotalStrength(cursor.getInt(cursor.getColumnIndex("TOTAL_STRENGTH")));
                table.setTrainingProgram(cursor.getInt(cursor.getColumnIndex("TRAINING_PROGRAM")));
                table.setTrainingTime(cursor.getInt(cursor.getColumnIndex("TRAINING_TIME")));
                table.setWaveform(cursor.getInt(cursor.getColumnIndex("WAVEFORM")));
                table.setPointTime(cursor.getString(cursor.getColumnIndex("POINTTIME")));
                return table;
            }
        }, sql, selectionArgs);
        return result;
    }
}
