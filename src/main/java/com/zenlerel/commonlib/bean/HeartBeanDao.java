/*
 * Maps HeartBean objects to the HEART_BEAN table in the same greenDAO pattern: an optional Long id
 * in _id, an int heart rate and a nullable text point time. Column order 0 to 2 is shared by
 * Properties, the CREATE TABLE list and cursor offsets, with bind indexes one higher. An insert
 * with a null id gets an id from SQLite, which updateKeyAfterInsert writes back into the entity.
 */
package com.zenlerel.commonlib.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HeartBeanDao extends AbstractDao<HeartBean, Long> {

    public static final String TABLENAME = "HEART_BEAN";

    /**
     * Properties of entity HeartBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeartRate = new Property(1, int.class, "heartRate", false, "HEART_RATE");
        /**
         * Stored as TEXT and read back unchanged, so any ordering on this column compares strings.
         */
        public final static Property PointTime = new Property(2, String.class, "pointTime", false, "POINT_TIME");
    }


    public HeartBeanDao(DaoConfig config) {
        super(config);
    }

    public HeartBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // HEART_RATE is NOT NULL because its field is an int; POINT_TIME allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 1: heartRate
                "\"POINT_TIME\" TEXT);"); // 2: pointTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartBean entity) {
        // Clears old parameters first so a null id or point time binds as NULL rather than a value
        // left from the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHeartRate());

        String pointTime = entity.getPointTime();
        if (pointTime != null) {
            stmt.bindString(3, pointTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartBean entity) {
        // Must bind exactly as the DatabaseStatement overload above does.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHeartRate());

        String pointTime = entity.getPointTime();
        if (pointTime != null) {
            stmt.bindString(3, pointTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartBean readEntity(Cursor cursor, int offset) {
        // Argument order must match HeartBean's (Long, int, String) constructor; only the heart
        // rate is read without a null check.
        HeartBean entity = new HeartBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // heartRate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pointTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeartRate(cursor.getInt(offset + 1));
        entity.setPointTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeartBean entity, long rowId) {
        // Stores the row id SQLite assigned, which _id aliases, back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartBean entity) {
        // Expects a non-null entity; only getKey accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
