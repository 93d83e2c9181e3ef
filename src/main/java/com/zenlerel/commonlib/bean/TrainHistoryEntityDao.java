/*
 * Maps TrainHistoryEntity to TRAIN_HISTORY_ENTITY for greenDAO, where the table has one column,
 * the Long key _id. Binding skips a null id, so an insert leaves it to SQLite, and
 * updateKeyAfterInsert then stores the generated row id in the entity. Reading maps a NULL _id to
 * null. createTable keeps its static (Database, boolean) form because MigrationHelper looks it up
 * by reflection.
 */
package com.zenlerel.commonlib.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRAIN_HISTORY_ENTITY".
 */
public class TrainHistoryEntityDao extends AbstractDao<TrainHistoryEntity, Long> {

    public static final String TABLENAME = "TRAIN_HISTORY_ENTITY";

    /**
     * Properties of entity TrainHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this key to cursor offset + 0 and to bind parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public TrainHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public TrainHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is the row id, so a NULL inserted there is replaced by a new
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAIN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAIN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainHistoryEntity entity) {
        // The statement may hold a binding from a previous use; clearing makes parameter 1 NULL
        // unless the id below is bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // Unbound when null, so SQLite chooses the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainHistoryEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table in the cursor, at offset + 0; NULL maps to
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainHistoryEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity from the single id column, keeping NULL as null.
        TrainHistoryEntity entity = new TrainHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainHistoryEntity entity, int offset) {
        // Overwrites the id of an existing instance from the same cursor position.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrainHistoryEntity entity, long rowId) {
        // rowId is the key SQLite assigned; it is set on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainHistoryEntity entity) {
        // null in, null out, with no exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrainHistoryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
