/*
 * Maps EmsBlueHistory objects to rows of the EMS_BLUE_HISTORY SQLite table for greenDAO, whose
 * AbstractDao base runs inserts, updates, loads and queries by calling the overrides here. On
 * writes, bindValues copies the five fields into statement parameters 1 to 5 in column order. On
 * reads, readEntity takes columns offset through offset+4 back out. The nullable _id column is the
 * key: an entity without one is inserted, gets SQLite's new row id through updateKeyAfterInsert,
 * and is then identified by getKey and hasKey.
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
 * DAO for table "EMS_BLUE_HISTORY".
 */
public class EmsBlueHistoryDao extends AbstractDao<EmsBlueHistory, Long> {

    /**
     * Table name; createTable and dropTable repeat it literally, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "EMS_BLUE_HISTORY";

    /**
     * Properties of entity EmsBlueHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which must equal the cursor offset
         * readEntity uses and be one less than the index bindValues binds it to; Id is flagged as
         * the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Both time fields are primitive longs, so their columns are NOT NULL and they are bound
         * and read without null checks.
         */
        public final static Property LastConnectTime = new Property(3, long.class, "lastConnectTime", false, "LAST_CONNECT_TIME");
        public final static Property LastDisConnectTime = new Property(4, long.class, "lastDisConnectTime", false, "LAST_DIS_CONNECT_TIME");
    }


    public EmsBlueHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public EmsBlueHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert that leaves
        // it unbound gets a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"EMS_BLUE_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"NAME\" TEXT," + // 2: name
                "\"LAST_CONNECT_TIME\" INTEGER NOT NULL ," + // 3: lastConnectTime
                "\"LAST_DIS_CONNECT_TIME\" INTEGER NOT NULL );"); // 4: lastDisConnectTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS likewise keeps a drop of a missing table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMS_BLUE_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmsBlueHistory entity) {
        // The statement is reused, so clearing comes first: a null id, mac or name is not bound,
        // and without the clear the previous entity's value would stay in that slot, whereas a
        // cleared slot is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getLastConnectTime());
        stmt.bindLong(5, entity.getLastDisConnectTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmsBlueHistory entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getLastConnectTime());
        stmt.bindLong(5, entity.getLastDisConnectTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key is column offset+0; NULL maps to a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmsBlueHistory readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-args constructor in column order; with offset 0, mac
        // comes from column 1 and lastDisConnectTime from column 4.
        EmsBlueHistory entity = new EmsBlueHistory(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // lastConnectTime
            cursor.getLong(offset + 4) // lastDisConnectTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmsBlueHistory entity, int offset) {
        // Refills an existing instance through its setters, from the same columns as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastConnectTime(cursor.getLong(offset + 3));
        entity.setLastDisConnectTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EmsBlueHistory entity, long rowId) {
        // Copies the row id SQLite returned into the entity so later updates and deletes find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmsBlueHistory entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmsBlueHistory entity) {
        // Unlike getKey this dereferences entity, so it needs a non-null one; a null id means no
        // key is set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true: every column has a setter, which the in-place readEntity overload relies on.
        return true;
    }
    
}
