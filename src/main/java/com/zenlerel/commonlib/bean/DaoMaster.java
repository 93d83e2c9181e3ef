/*
 * Ties the nine entity DAOs of this package to one database at schema version 1021. Static helpers
 * create or drop every table, one DAO after another. The constructor registers each DAO class, so
 * the base class holds one config per DAO, and newSession passes those configs to a DaoSession,
 * which builds the DAOs. OpenHelper creates the tables when Android first opens the database.
 * DevOpenHelper drops and recreates them, losing all rows, when the stored version is older.
 */
package com.zenlerel.commonlib.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1021): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes both to the base class and to the open helpers. Android compares it with the
     * version stored in the database file to decide whether to call onCreate or onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1021;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every table is created with the same flag, one statement at a time. Nothing here wraps
        // them in a single transaction.
        TrainHistoryEntityDao.createTable(db, ifNotExists);
        EmsConfigMaxBeanDao.createTable(db, ifNotExists);
        HeartBeanDao.createTable(db, ifNotExists);
        EmsConfigBeanDao.createTable(db, ifNotExists);
        EmsBlueHistoryDao.createTable(db, ifNotExists);
        ConfigBeanDao.createTable(db, ifNotExists);
        TrainHeartBeanDao.createTable(db, ifNotExists);
        TrainNoteEntityDao.createTable(db, ifNotExists);
        TrainEntityDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        TrainHistoryEntityDao.dropTable(db, ifExists);
        EmsConfigMaxBeanDao.dropTable(db, ifExists);
        HeartBeanDao.dropTable(db, ifExists);
        EmsConfigBeanDao.dropTable(db, ifExists);
        EmsBlueHistoryDao.dropTable(db, ifExists);
        ConfigBeanDao.dropTable(db, ifExists);
        TrainHeartBeanDao.dropTable(db, ifExists);
        TrainNoteEntityDao.dropTable(db, ifExists);
        TrainEntityDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper. If the schema found on disk is older,
        // it is dropped and recreated before the session is returned.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database so that all DAOs work through the greenDAO Database
        // interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call adds an entry to daoConfigMap. DaoSession looks up all nine
        // of these classes, so a DAO added here must also be added there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TrainHistoryEntityDao.class);
        registerDaoClass(EmsConfigMaxBeanDao.class);
        registerDaoClass(HeartBeanDao.class);
        registerDaoClass(EmsConfigBeanDao.class);
        registerDaoClass(EmsBlueHistoryDao.class);
        registerDaoClass(ConfigBeanDao.class);
        registerDaoClass(TrainHeartBeanDao.class);
        registerDaoClass(TrainNoteEntityDao.class);
        registerDaoClass(TrainEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same id twice within one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link OpenHelper#onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses plain CREATE TABLE because onCreate only runs on a database that has no stored
            // version yet.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // All stored data is lost here. Every table is dropped, skipping any that are missing,
            // and then recreated at the new version, whatever oldVersion was.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
