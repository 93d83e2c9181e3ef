/*
 * Maps TrainNoteEntity to TRAIN_NOTE_ENTITY for greenDAO, a table whose only column is the Long
 * key _id. A null id is not bound on insert, so SQLite assigns the row id, and
 * updateKeyAfterInsert puts it back in the entity. A NULL _id is read back as null.
 * MigrationHelper invokes createTable by reflection with ifNotExists true, so the method must stay
 * static with its (Database, boolean) parameters.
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
 * DAO for table "TRAIN_NOTE_ENTITY".
 */
public class TrainNoteEntityDao extends AbstractDao<TrainNoteEntity, Long> {

    public static final String TABLENAME = "TRAIN_NOTE_ENTITY";

    /**
     * Properties of entity TrainNoteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0: read at cursor offset + 0, bound as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public TrainNoteEntityDao(DaoConfig config) {
        super(config);
    }

    public TrainNoteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the row id; inserting NULL gets the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAIN_NOTE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes dropping a table that is not there an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAIN_NOTE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainNoteEntity entity) {
        // Clears any value left on the reused statement, so a null id is inserted as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, leaving the key choice to SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainNoteEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks this table's first column in the cursor; isNull keeps a NULL key null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainNoteEntity readEntity(Cursor cursor, int offset) {
        // Creates the entity from the id column alone.
        TrainNoteEntity entity = new TrainNoteEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainNoteEntity entity, int offset) {
        // Sets the id of an existing instance from the same cursor position.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrainNoteEntity entity, long rowId) {
        // Stores the row id SQLite generated and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainNoteEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrainNoteEntity entity) {
        // True as soon as the id is non-null, whether set by hand or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
